package app.support

import timber.log.Timber

class LogTree : Timber.Tree() {

    /**
     * Every call is dropped, whatever its priority or throwable.
     */
    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        // Log output is discarded.
    }
}
