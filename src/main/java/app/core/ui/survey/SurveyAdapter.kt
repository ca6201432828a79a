package app.core.ui.survey

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.survey.SurveyViewItem
import com.ralrabex.R

/**
 * Shows each survey choice with its selected state; a tap toggles it, and no more than
 * maxSelection choices are selected at once.
 */
class SurveyAdapter(private val items: List<SurveyViewItem>, private val maxSelection: Int) :
    RecyclerView.Adapter<SurveyAdapter.SurveyViewHolder>() {

    class SurveyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val checkBox: CheckBox = view.findViewById(R.id.survey_item_checkbox)
        val titleView: TextView = view.findViewById(R.id.survey_item_title)
        val textView: TextView = view.findViewById(R.id.survey_item_text)
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = SurveyViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_survey, parent, false)
    )

    override fun onBindViewHolder(holder: SurveyViewHolder, position: Int) {
        val item = items[position]
        holder.titleView.text = item.surveyChoice.title
        holder.textView.text = item.surveyChoice.text
        holder.checkBox.isChecked = item.selected
        holder.itemView.setOnClickListener {
            // A further choice is refused once maxSelection are selected; unselecting always works.
            if (item.selected || items.count { it.selected } < maxSelection) {
                item.selected = !item.selected
                notifyItemChanged(position)
            }
        }
    }
}
