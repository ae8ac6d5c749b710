/*
 * A LinearLayoutManager whose vertical scrolling can be switched off at runtime through
 * setScrollEnabled, leaving horizontal scrolling untouched.
 */
package quavatec.sportarena

import android.content.Context
import android.support.v7.widget.LinearLayoutManager

open class CustomLinearLayoutManager : LinearLayoutManager {
    private var isScrollEnabled = true
    constructor(context: Context) : super(context)
    constructor(context: Context, orientation: Int, reverseLayout: Boolean) : super(context, orientation, reverseLayout)

    fun setScrollEnabled(flag: Boolean) {
        isScrollEnabled = flag
    }
    /**
     * Returns false while scrolling is disabled; when enabled it defers to the parent, which still
     * answers false for horizontal orientation.
     */
    override fun canScrollVertically(): Boolean {
        //Similarly you can customize "canScrollHorizontally()" for managing horizontal scroll
        return isScrollEnabled && super.canScrollVertically()
    }
}
