/*
 * Pairs a survey choice with a selected flag that can be changed and starts false.
 */
package app.survey

data class SurveyViewItem(val surveyChoice: SurveyChoice, var selected: Boolean = false)
