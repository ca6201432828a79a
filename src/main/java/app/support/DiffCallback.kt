package app.support

import c.q.b.k

class DiffCallback<T>(
    private val oldItems: List<T>,
    private val newItems: List<T>
) : k.b_2() {

    override fun d(): Int {
        return oldItems.size
    }

    override fun c(): Int {
        return newItems.size
    }

    /**
     * Both position comparisons use equals on T, so they always return the same answer.
     */
    override fun a(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldItems[oldItemPosition] == newItems[newItemPosition]
    }

    override fun b(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldItems[oldItemPosition] == newItems[newItemPosition]
    }
}
