/*
 * Shows the current survey's choices as a vertical list and records the answers on submit. The
 * choice items are built once when the fragment object is created, each starting unselected, and
 * that same list goes to SurveyAdapter with the survey's selection limit; the submit handler later
 * reads their selected flags. Submitting stores a true flag under the survey id, logs one
 * analytics event, then navigates up.
 */
package com.ralrabex.view.survey

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.survey.Survey
import app.survey.SurveyViewItem
import app.core.ui.survey.SurveyAdapter
import com.ralrabex.App
import com.ralrabex.R
import com.ralrabex.view.customviews.TextViewRalewayMedium

class SurveyFragment : Fragment() {


    /**
     * Read at construction, so App.surveyManager must already hold a survey before this fragment
     * is created; null choices give an empty list.
     */
    val surveyData: Survey = App.surveyManager.survey
    val items = surveyData.choices.orEmpty().map { SurveyViewItem(it, false) }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_survey, container, false)
    }


    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // recyclerview
        val surveyAdapter = SurveyAdapter(items, surveyData.maxSelection)
        val layoutManager = LinearLayoutManager(view.context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL

        view.findViewById<RecyclerView>(R.id.survey_recyclerview).layoutManager = layoutManager
        view.findViewById<RecyclerView>(R.id.survey_recyclerview).adapter = surveyAdapter

        val headerView = view.findViewById<TextViewRalewayMedium>(R.id.survey_sub_toolbar_text)
        headerView.text = surveyData.title

        view.findViewById<TextViewRalewayMedium>(R.id.survey_submit).setOnClickListener {
            // save survey data to prefs
            val surveyManager = App.surveyManager
            // apply writes the flag asynchronously, so the navigation below does not wait for the
            // disk write.
            surveyManager.prefs.edit().putBoolean(surveyManager.survey.id, true).apply()

            // send analytics
            val surveyData = App.surveyManager.survey
            // For an id of "3" this gives "survey3_finished".
            val eventName = "survey" + surveyData.id + "_finished"
            val bundle = Bundle()
            items.forEach {
                val didSelect = if (it.selected) 1 else 0
                // One int per choice, 1 if selected and 0 if not; choices sharing an id
                // overwrite each other.
                bundle.putInt(it.surveyChoice.id, didSelect)
            }

            App.tracker.logEvent(eventName, bundle)

            // Errors from finding the nav controller or navigating are caught here and not
            // rethrown.
            try {
                NavHostFragment.findNavController(this@SurveyFragment).navigateUp()
            } catch (e: Exception) {
                Exception(e)
            }
        }

    }

}
