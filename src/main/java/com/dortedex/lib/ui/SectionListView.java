/*
 * An ExpandableListView in which every group is expanded when an adapter is set, group indicators
 * are removed and taps on group headers are ignored.
 */
package com.dortedex.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

public class SectionListView extends ExpandableListView {
    public SectionListView(Context context) {
        this(context, null);
    }

    public SectionListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SectionListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * onFinishInflate runs only when the view is inflated from XML, so an instance built in code
     * keeps the indicator and the default group click behaviour.
     */
    @Override
    public void onFinishInflate() {
        // Remove the group indicator from the ExpandableListView
        this.setGroupIndicator(null);

        // If a group is clicked, don't perform an expand or collapse
        this.setOnGroupClickListener(new OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Reporting the click as handled also keeps groups from collapsing, so they stay
                // expanded.
                return true;
            }
        });
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        // Expands each group after the adapter is attached, e.g. three groups expand indexes 0, 1
        // and 2; a null adapter skips the loop.
        super.setAdapter(adapter);
        // Always expand all groups
        for(int i=0; adapter != null && i< getExpandableListAdapter().getGroupCount(); i++) {
             this.expandGroup(i);
        }
    }
}
