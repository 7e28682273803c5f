/*
 * A RecyclerView of stream cells. Every constructor runs setup, which installs
 * MultiviewLayoutManager, MultiviewItemDecoration and D-pad handling. The attribute-taking
 * constructors then read colors into a StreamViewColors that setAdapter passes to a
 * MultiviewAdapter. Several methods cast the layout manager or adapter, so they expect the ones
 * installed here and a MultiviewAdapter to stay in place. Rearranging ties an ItemTouchHelper and
 * a listener to a Lifecycle, and destroying that Lifecycle clears the adapter's listeners.
 */
package com.dortedex.lib.multiview;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortedex.lib.multiview.rearrange.MultiviewRearrangeCallback;
import com.dortedex.lib.multiview.rearrange.RearrangeListener;
import com.dortedex.lib.multiview.stream.StreamViewColors;
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper;

/**
 * Grid of stream cells on a LinearLayoutManager subclass. Cells are 4 px apart, and D-pad
 * left/right moves through them.
 */
public class Multiview extends RecyclerView {

    /**
     * Up to 16 unused cells of view type 0, the only type MultiviewAdapter produces, stay in the
     * recycled pool.
     */
    private static final int POOL_MAX_SIZE = 16;
    /**
     * Passed to setScrollMsPerInch, so higher values make snap scrolls slower.
     */
    private static final float SCROLL_SPEED = 50f;

    /**
     * Filled only by setupCustomAttributes, which the context-only constructor never calls.
     */
    private StreamViewColors streamViewColors;

    /**
     * Added to the Lifecycle given to enableRearrangeCameras; on ON_DESTROY it empties the
     * adapter's rearrange listener list, so no listener is notified after that point.
     */
    private LifecycleObserver lifecycleObserver = new LifecycleObserver() {
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        void onLifecycleDestroyed() {
            Adapter adapter = getAdapter();
            if (adapter instanceof MultiviewAdapter) {
                MultiviewAdapter multiviewAdapter = (MultiviewAdapter) adapter;
                multiviewAdapter.clearListeners();
            }
        }
    };

    public Multiview(@NonNull Context context) {
        super(context);
        setup();
    }

    public Multiview(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setup();
        setupCustomAttributes(attrs);
    }

    public Multiview(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup();
        setupCustomAttributes(attrs);
    }

    /**
     * Calls attached() or detached() on the holder of each visible position, the same calls
     * MultiviewAdapter makes when a cell's view enters or leaves the window.
     */
    public void updateStreams(boolean active) {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) getLayoutManager();

        int firstPosition = linearLayoutManager.findFirstVisibleItemPosition();
        int lastPosition = linearLayoutManager.findLastVisibleItemPosition();

        // NO_POSITION at either end means nothing is laid out, so there is nothing to update.
        if (firstPosition == RecyclerView.NO_POSITION || lastPosition == RecyclerView.NO_POSITION) {
            return;
        }

        for (int i = firstPosition; i <= lastPosition; i++) {
            View view = linearLayoutManager.findViewByPosition(i);
            // A visible position can lack a view or holder; such positions are skipped.
            if (view == null) {
                continue;
            }

            MultiviewViewHolder holder = (MultiviewViewHolder) findContainingViewHolder(view);
            if (holder == null) {
                continue;
            }

            if (active) {
                holder.attached();
            } else {
                holder.detached();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The first visible position is read before updateSpan changes the grid for the new
        // configuration, then scrolled back to so the same item leads after the change.
        MultiviewLayoutManager layoutManager = (MultiviewLayoutManager) getLayoutManager();
        int position = layoutManager.findFirstVisibleItemPosition();
        layoutManager.updateSpan(newConfig);
        layoutManager.scrollToPosition(position);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Pushes this view's colors into a MultiviewAdapter; any other adapter type is used as
        // given.
        super.setAdapter(adapter);
        if (adapter instanceof MultiviewAdapter) {
            ((MultiviewAdapter) adapter).setStreamColors(streamViewColors);
        }
    }

    public void nameFilter(@Nullable String filter) {
        if (getAdapter() instanceof MultiviewAdapter) {
            ((MultiviewAdapter) getAdapter()).filterCameras(filter);
            // While the adapter is attached, notifyDataSetChanged also fires the adapter's data
            // observer, which runs filterCameras again with the same query.
            getAdapter().notifyDataSetChanged();

        }
    }

    public int getAdapterSize() {
        // Counts the filtered items and assumes an adapter is set.
        return getAdapter().getItemCount();
    }

    public void enableRearrangeCameras(@NonNull RearrangeListener listener, @NonNull Lifecycle lifecycle) throws IllegalStateException {
        // The observer is added before the adapter check, so it stays registered even when the
        // exception is thrown. Each successful call also attaches another ItemTouchHelper and adds
        // the listener again.
        lifecycle.addObserver(lifecycleObserver);
        Adapter adapter = getAdapter();
        if (adapter instanceof MultiviewAdapter) {
            MultiviewAdapter multiviewAdapter = (MultiviewAdapter) adapter;
            setItemTouchHelper(multiviewAdapter, lifecycle);
            multiviewAdapter.addRearrangeListener(listener);
        } else {
            throw new IllegalStateException("The adapter must be set before enabling rearrange!");
        }
    }

    public void activateGravitySnapHelper(GravitySnap gravity) {
        GravitySnapHelper gravitySnapHelper = new GravitySnapHelper(gravity.getValue());
        gravitySnapHelper.setMaxFlingSizeFraction(1f);
        gravitySnapHelper.setScrollMsPerInch(SCROLL_SPEED);
        gravitySnapHelper.attachToRecyclerView(this);
    }

    private void setup() {
        setLayoutManager(new MultiviewLayoutManager(getContext()));
        addItemDecoration(new MultiviewItemDecoration());
        // Tells RecyclerView that adapter changes do not change its own size, so it skips
        // re-measuring itself.
        setHasFixedSize(true);
        getRecycledViewPool().setMaxRecycledViews(0, POOL_MAX_SIZE);

        configureDpadNavigation();

    }

    private void setupCustomAttributes(@NonNull AttributeSet attributeSet) {
        // Each color falls back to a library color resource when its attribute is absent. The
        // snapshot alpha falls back to the default_item_snapshot_dimming dimen, read as a float
        // through TypedValue.
        TypedArray a = getContext().obtainStyledAttributes(attributeSet, R.styleable.Multiview);

        TypedValue floatValue = new TypedValue();
        getResources().getValue(R.dimen.default_item_snapshot_dimming, floatValue, true);

        streamViewColors = new StreamViewColors(
                a.getColor(R.styleable.Multiview_axis_itemBackgroundColor, getResources().getColor(R.color.item_background)),
                a.getColor(R.styleable.Multiview_axis_itemErrorTextColor, getResources().getColor(R.color.item_error_icon)),
                a.getColor(R.styleable.Multiview_axis_itemNameTextColor, getResources().getColor(R.color.item_text)),
                a.getColor(R.styleable.Multiview_axis_itemProgressColor, getResources().getColor(R.color.item_progress)),
                a.getColor(R.styleable.Multiview_axis_itemNameTextShadowColor, getResources().getColor(R.color.background)),
                a.getFloat(R.styleable.Multiview_axis_itemSnapshotAlpha, floatValue.getFloat())
        );

        a.recycle();
    }

    /**
     * Handles only key-down of D-pad left or right, and returns true only when it starts a scroll,
     * so all other keys pass through. Left scrolls to the cell before the first fully visible one:
     * with cell 3 first fully visible it goes to 2, and at 0 it does nothing.
     */
    public boolean onDelegatedKey(int keyCode, KeyEvent keyEvent) {
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
            MultiviewLayoutManager layoutManager = (MultiviewLayoutManager) getLayoutManager();
            int firstCompletelyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
            // With no fully visible cell, for example when nothing is laid out, the key is left
            // unhandled.
            if (firstCompletelyVisibleItemPosition == RecyclerView.NO_POSITION) {
                return false;
            }

            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && firstCompletelyVisibleItemPosition > 0) {
                smoothScrollToPosition(firstCompletelyVisibleItemPosition - 1);
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && layoutManager.findLastCompletelyVisibleItemPosition() < getAdapter().getItemCount() - 1) {
                View cellView = layoutManager.findViewByPosition(firstCompletelyVisibleItemPosition);
                if (cellView != null) {
                    // The decorated width includes the item decoration's insets, so the scroll
                    // moves by one whole cell plus its spacing.
                    int width = layoutManager.getDecoratedMeasuredWidth(cellView);
                    smoothScrollBy(width, 0);
                    return true;
                }
            }
            return false;
        }

        return false;
    }

    private void configureDpadNavigation() {
        // Routes every key on this view through onDelegatedKey, which is public so other views can
        // call it directly.
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View cell, int keyCode, KeyEvent keyEvent) {
                return onDelegatedKey(keyCode, keyEvent);
            }
        });
    }

    private void setItemTouchHelper(MultiviewAdapter adapter, Lifecycle lifecycle) {
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new MultiviewRearrangeCallback(lifecycle, adapter));
        itemTouchHelper.attachToRecyclerView(this);
    }

    /**
     * Maps to Gravity.START or Gravity.TOP, the value handed to GravitySnapHelper.
     */
    public enum GravitySnap {
        HORIZONTALLY(Gravity.START) ,VERTICALLY(Gravity.TOP);

        private int gravity;

        GravitySnap(int gravity) {
            this.gravity = gravity;
        }

        private int getValue() {
            return gravity;
        }
    }
}
