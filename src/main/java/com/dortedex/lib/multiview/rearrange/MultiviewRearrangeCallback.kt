package com.dortedex.lib.multiview.rearrange

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.RecyclerView

import com.dortedex.lib.ui.recyclerView.RearrangeCellCallback

/**
 * An implementation of [androidx.recyclerview.widget.ItemTouchHelper.Callback] that handles the
 * move action inside a recyclerView. Depends on a [RearrangeCellCallback.CellActionListener] that'll be notified once
 * there's been an [RearrangeCellCallback.onMove] performed.
 *
 */
internal class MultiviewRearrangeCallback(lifeCycle: Lifecycle, cellActionListener: RearrangeCellCallback.CellActionListener) : RearrangeCellCallback(cellActionListener) {

    /**
     * Removes the listener when the lifecycle is destroyed, so the callback does not keep
     * notifying a listener that belongs to a destroyed screen.
     */
    private val lifecycleObserver = object : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onLifecycleDestroyed() {
            removeListener()
        }
    }

    /**
     * Swiping is disabled, so onSwiped is never reached and stays empty; only long-press dragging
     * rearranges cells.
     */
    override fun isItemViewSwipeEnabled(): Boolean = false

    override fun isLongPressDragEnabled(): Boolean = true


    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // does nothing
    }

    init {
        // Registered at construction, so the listener is removed on ON_DESTROY without the owner
        // having to do it.
        lifeCycle.addObserver(lifecycleObserver)
    }

}
