package app.support

import h.a.a.b_2

class LogTree : b_2() {

    /**
     * Every call is dropped, whatever its priority or throwable.
     */
    override fun g(priority: Int, tag: String?, message: String, t: Throwable?) {
        // Log output is discarded.
    }
}
