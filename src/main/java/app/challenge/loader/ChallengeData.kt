/*
 * Holds one loaded challenge with the id requested and its asset-derived name.
 */
package app.challenge.loader

import app.challenge.model.Challenge

data class ChallengeData(
    val challenge: Challenge?,
    val id: String,
    val name: String
)
