/*
 * Builds one fixed feature survey in memory when the provider is constructed, and opens a private
 * preferences file. The survey is assembled once in init and exposed read-only through survey.
 */
package app.survey

import android.content.Context
import android.content.SharedPreferences

class SurveyProvider(context: Context) {

    /**
     * Opens the private preferences file survey_prefs with the context passed to the constructor.
     */
    val prefs: SharedPreferences = context.getSharedPreferences("survey_prefs", Context.MODE_PRIVATE)

    /**
     * Assigned exactly once, at the end of init, after every choice has been added.
     */
    val survey: Survey

    init {
        // Choices appear in the survey in the order they are added below.
        val choices: MutableList<SurveyChoice> = ArrayList()
        choices.add(SurveyChoice("calendar", "Calender", "Calender with daily statistics"))
        choices.add(
            SurveyChoice(
                "share",
                "Sharing",
                "Take photos and share your drawings directly with Draw It!"
            )
        )
        choices.add(
            SurveyChoice(
                "sorted_lists_last_use",
                "Usage Sort",
                "Sort the generatorPackage list by last usage"
            )
        )
        choices.add(
            SurveyChoice(
                "spotify",
                "Spotify Music",
                "Spotify button, with matching songs for the generators"
            )
        )
        choices.add(
            SurveyChoice(
                "weekly_challenge",
                "Weekend challenge",
                "New drawing ideas/conditions for everyone once in a week "
            )
        )
        choices.add(
            SurveyChoice(
                "manual_sort",
                "Manual Sort",
                "Manually sort the lists with drag and drop"
            )
        )
        // No maxSelection is passed, so the survey allows up to three selections.
        survey = Survey("01_feature", "Upcoming Features", choices)
    }
}
