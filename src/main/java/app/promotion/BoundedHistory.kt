/*
 * A history stack with a fixed maximum size that publishes its current size after every push and
 * pop.
 */
package app.promotion

import android.util.SparseArray
import io.reactivex.subjects.BehaviorSubject
import java.util.Stack

/**
 * 最大maxSize件まで保持し、超えた分は古いものから捨てるスタック。
 * 件数が変わるたびにsizeSubjectへ流す
 */
class BoundedHistory(val maxSize: Int) : Stack<SparseArray<String>>() {
    /**
     * Starts at 0, so new subscribers get a size at once, even before any push.
     */
    val sizeSubject: BehaviorSubject<Int> = BehaviorSubject.createDefault(0)

    init {
        if (maxSize <= 0) {
            throw IllegalArgumentException("maxSize must be larger than 0")
        }
    }

    /**
     * Popping an empty stack throws before any size is published.
     */
    override fun pop(): SparseArray<String> {
        val result = super.pop()
        sizeSubject.onNext(size)
        return result
    }

    override fun push(item: SparseArray<String>): SparseArray<String> {
        val result = super.push(item)
        // Index 0 is the bottom of the Stack. For example, with maxSize 3, a fourth push removes
        // the first item pushed, and the size stays 3.
        while (size > maxSize) {
            removeAt(0)
        }
        sizeSubject.onNext(size)
        return result
    }

}
