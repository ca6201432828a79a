/*
 * Holds a survey's title and choices, with at most three selectable by default.
 */
package app.survey

data class Survey(
    val id: String?,
    val title: String?,
    val choices: List<SurveyChoice>?,
    val maxSelection: Int = 3
)
