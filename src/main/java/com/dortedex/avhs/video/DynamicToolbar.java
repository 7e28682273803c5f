package com.dortedex.avhs.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

/**
 * This class manages the way items in the toolbar are visualized. You can choose
 * the number of items allowed, and the class will sort out the rest.
 */
@SuppressWarnings("unused")
public class DynamicToolbar extends Toolbar {

    public DynamicToolbar(Context context) {
        super(context);

        // Remove the default content insets.
        setContentInsetsAbsolute(0, 0);
    }

    public DynamicToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Remove the default content insets.
        setContentInsetsAbsolute(0, 0);
    }

    public DynamicToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Remove the default content insets.
        setContentInsetsAbsolute(0, 0);
    }

    /**
     * Ensures children span all the space allowed in the toolbar with width of MATCH_PARENT.
     */
    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        if (child instanceof ActionMenuView) {
            // Only the action menu view is stretched to full width; other children keep their own
            // params.
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        super.addView(child, params);
    }

    /**
     * This method ensures that maxActionItems is the maximum number of action items
     * visible. If there is more actions in the menu, the ones that can't be visualized
     * in maxActionItems will be moved to the overflow menu.
     * @param maxActionItems An integer representing the maximum number of items allowed in
     *                       the toolbar.
     */
    public void show(int maxActionItems) {
        Menu menu = getMenu();
        int totalActionItems = menu.size();
        int itemsShownSoFar = 0;

        //The number of items shown through the overflow menu is one of our
        //maxActionItems, so we have to remove one.
        if (totalActionItems > maxActionItems) {
            // One slot is kept back for the overflow button only when not all items fit. For
            // example, a limit of 3 with 5 items shows 2 actions plus overflow, while 3 items with
            // a limit of 3 shows all 3.
            maxActionItems = maxActionItems-1;
        }

        int i = 0;
        while(i < totalActionItems) {
            // The cast assumes the menu items are appcompat MenuItemImpl instances.
            MenuItemImpl item = (MenuItemImpl)menu.getItem(i);

            // Items that do not request an action button never take a slot. Items past the limit
            // are moved to the overflow menu.
            boolean wantsAction = item.requestsActionButton() || item.requiresActionButton();
            if (wantsAction && itemsShownSoFar < maxActionItems) {
                itemsShownSoFar++;

                //Show as action
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            } else if (wantsAction) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            }
            i++;
        }
    }
}
