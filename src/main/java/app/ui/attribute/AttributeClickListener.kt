package app.ui.attribute

import android.view.View

class AttributeClickListener(
    private val adapter: AttributeAdapter,
    private val position: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        // Taps on an attribute with a single value do nothing.
        if (adapter.attributes[position].values.size > 1) {
            // Change value if this attribute has something else to choose from
            adapter.attributeValues.put(position, adapter.shuffler.nextValue(position))
            // Add new shuffled attributes to history
            adapter.shuffleHistory.push(adapter.attributeValues.clone())
            // Only the tapped row is rebound.
            adapter.notifyItemChanged(position)
        }
    }
}
