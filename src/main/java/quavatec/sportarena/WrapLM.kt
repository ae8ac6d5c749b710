/*
 * Lays out a RecyclerView like its parent manager, but catches an IndexOutOfBoundsException thrown
 * during layout and logs it instead of letting it propagate.
 */
package quavatec.sportarena

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.Log

internal class WrapLM : CustomLinearLayoutManager {
    constructor(context: Context) : super(context) {}

    constructor(context: Context, orientation: Int, reverseLayout: Boolean) : super(context, orientation, reverseLayout) {}

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            Log.e(C.t, "meet a IOOBE in RecyclerView")
        }

    }
}
