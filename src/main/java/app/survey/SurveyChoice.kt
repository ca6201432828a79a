/*
 * Describes one survey option by its id, short title and longer text.
 */
package app.survey

data class SurveyChoice(
    val id: String?,
    val title: String?,
    val text: String?
)
