package app.support

import android.util.SparseArray
import app.challenge.model.GeneratorAttribute
import timber.log.Timber
import java.util.NoSuchElementException

/**
 * Hands out each attribute's values in shuffled order, one at a time, and refills the list by
 * reshuffling all values.
 */
class ValueShuffler(val attributes: List<GeneratorAttribute>) {

    // A set of shuffled attribute values for every GeneratorAttribute.
    private val shuffledValues = SparseArray<ArrayList<String>>()

    init {
        attributes.indices.forEach { reshuffle(it) }
    }

    fun nextValue(index: Int): String {
        val values = shuffledValues.get(index)
        // Only an attribute with no values gets here, because a refill always follows when no
        // values remain.
        if (values.isEmpty()) {
            throw NoSuchElementException("List is empty.")
        }
        val next = values[0]
        shuffledValues.get(index).removeAt(0)
        val min = attributes[index].values.size / 2
        val size: Int = shuffledValues.get(index).size
        // With 4 values, all four are handed out before the refill.
        if (size == 0) {
            Timber.d("reshuffle $index  $size $min")
            reshuffle(index)
        }
        return next
    }

    private fun reshuffle(index: Int) {
        val values = ArrayList(attributes[index].values)
        values.shuffle()
        shuffledValues.put(index, ArrayList(values))
    }
}
