/*
 * Shows one row per generator attribute, with the attribute's name and a current value drawn from
 * ValueShuffler and stored by position in attributeValues. Each time new values are drawn, a clone
 * of the whole array is pushed to shuffleHistory. Row clicks go to AttributeClickListener, which
 * uses these same fields to redraw a single value.
 */
package app.ui.attribute

import android.graphics.drawable.GradientDrawable
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.challenge.model.GeneratorAttribute
import app.promotion.BoundedHistory
import app.support.ValueShuffler
import com.ralrabex.R

class AttributeAdapter(
    val attributes: List<GeneratorAttribute>,
    val shuffleHistory: BoundedHistory,
    private val colors: IntArray
) : RecyclerView.Adapter<AttributeAdapter.AttributeViewHolder>() {

    val attributeValues: SparseArray<String> = SparseArray()

    val shuffler: ValueShuffler = ValueShuffler(attributes)

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so attributeValues
     * and shuffler already exist here.
     */
    init {
        initAttributeValues()
    }

    override fun getItemCount(): Int = attributes.size

    override fun onBindViewHolder(holder: AttributeViewHolder, i: Int) {
        holder.headerView.text = attributes[i].name
        if (attributeValues.indexOfKey(i) >= 0) {
            holder.valueView.text = attributeValues[i]
        }
        // Each bind attaches a new listener that remembers this row's position i.
        holder.itemView.setOnClickListener(AttributeClickListener(this, i))
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): AttributeViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val holder = AttributeViewHolder(inflater.inflate(R.layout.item_attribute, parent, false))
        // The header gradient uses at most the first two colors
        holder.colorBackground.setColors(colors.take(2).toIntArray())
        return holder
    }

    fun initAttributeValues() {
        // An attribute with no values makes nextValue throw, so construction fails.
        attributes.indices.forEach { i -> attributeValues.put(i, shuffler.nextValue(i)) }
        // Add new shuffled attributes to history
        shuffleHistory.push(attributeValues.clone())
        notifyDataSetChanged()
    }

    class AttributeViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val headerView: TextView = view.findViewById<TextView>(R.id.item_attribute_header)!!

        val valueView: TextView = view.findViewById<TextView>(R.id.item_attribute_value)!!

        /**
         * The header's background must be a GradientDrawable, or this cast throws.
         */
        val colorBackground: GradientDrawable = headerView.background as GradientDrawable

    }
}
