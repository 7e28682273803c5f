/*
 * A grid picker in which the user sets a layout's column and row count by touching a box or by
 * using the D-pad. The constructor inflates the content and picks the TV or default tutorial
 * image. init stores the layout config and limits and tints the box drawable. Each layout pass
 * that finds a new grid size or a flagged orientation change posts createBoxesRunnable, which
 * rebuilds the boxes and marks the current selection. Touch and key input then select a top-left
 * block of boxes, write it into the config for the current orientation and report it to the
 * listener.
 */
package com.dortedex.lib.multiview.selector;

import android.annotation.SuppressLint;
import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortedex.lib.multiview.MultiviewLayoutConfig;
import com.dortedex.lib.multiview.R;

@SuppressWarnings("UnusedDeclaration")
public class LayoutSelectorView extends LinearLayout {

    /**
     * Share of each grid cell the box fills; the remaining tenth is split evenly into margins on
     * all sides.
     */
    private static final double DIMENSION_TO_MARGIN_FRACTION = 0.9;
    /**
     * The hand image's top offset, as a fraction of its width, which equals the box width.
     */
    private static final double HAND_TOP_MARGIN_FACTOR = 0.7;
    private static final double HAND_LEFT_MARGIN_FACTOR = 0.5;
    private final RelativeLayout tutorialBoxes;
    private final ImageView tutorialHand;
    private final LinearLayout selectorGrid;
    private final LinearLayout.LayoutParams rowParams;
    private final LinearLayout tutorial;

    private LayoutSelectorViewListener listener;
    private MultiviewLayoutConfig selectedLayout;
    private int maxColumns;
    private int maxRows;
    /**
     * Cap on columns × rows: a box at grid position (i, j) is created only if i × j is at most
     * this value.
     */
    private int maxSelected;
    /**
     * Inner grid size (padding removed) from the last rebuild, compared on each layout pass to
     * spot a resize.
     */
    private int selectorGridWidth;
    private int selectorGridHeight;
    private Drawable boxDrawableTemplate;
    /**
     * Set by a configuration change so the next layout pass rebuilds the grid even if the size is
     * unchanged.
     */
    private boolean orientationChanged;
    private LinearLayout.LayoutParams boxParams;
    /**
     * Optional; it is called only when set, on a D-pad centre key up.
     */
    private LayoutSelectorAcceptListener layoutSelectorAcceptListener;

    public interface LayoutSelectorViewListener {
        void onSelectionChanged(@NonNull MultiviewLayoutConfig selectedLayout);
    }

    public interface LayoutSelectorAcceptListener {
        void onSelectionAccepted();
    }

    public void setLayoutSelectorAcceptListener(@NonNull final LayoutSelectorAcceptListener layoutSelectorAcceptListener) {
        this.layoutSelectorAcceptListener = layoutSelectorAcceptListener;
    }

    public LayoutSelectorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // With attachToRoot true, the inflated views become children of this view.
        View content = LayoutInflater.from(context)
                .inflate(R.layout.layout_selector_content, this, true);

        selectorGrid = content.findViewById(R.id.selector_grid);
        final UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        int uiMode = uiModeManager.getCurrentModeType();
        tutorial = content.findViewById(R.id.tutorial);
        tutorialBoxes = content.findViewById(R.id.tutorial_boxes);
        tutorialHand = content.findViewById(R.id.tutorial_hand);
        ImageView tvTutorial = content.findViewById(R.id.tv_tutorial);
        View defaultTutorial = content.findViewById(R.id.default_tutorial);
        // Only one of the two tutorial images is made visible, chosen by whether the device runs
        // in television UI mode.
        if (uiMode == Configuration.UI_MODE_TYPE_TELEVISION) {
            tvTutorial.setVisibility(VISIBLE);
        } else {
            defaultTutorial.setVisibility(VISIBLE);
        }
        // The activated flag means the tutorial is still showing; hideTutorial clears it the first
        // time, so the fade runs once.
        tutorial.setActivated(true);

        rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // Zero-sized placeholder; the real size comes from calculateBoxParams when the grid is
        // built.
        boxParams = new LinearLayout.LayoutParams(0, 0);
    }

    /**
     * Must be called before the grid is built, because the rebuild reads the config and box
     * drawable set here. maxSelectable limits the product of columns and rows.
     */
    void init(MultiviewLayoutConfig layoutConfig,
              int maxColumns,
              int maxRows,
              int maxSelectable,
              int color) {
        this.selectedLayout = layoutConfig;
        this.maxColumns = maxColumns;
        this.maxRows = maxRows;
        this.maxSelected = maxSelectable;
        // Zeroing the stored size makes the next layout pass see a change and rebuild with the new
        // limits, unless the grid measures zero.
        this.selectorGridWidth = 0;
        this.selectorGridHeight = 0;

        boxDrawableTemplate = getResources().getDrawable(R.drawable.layout_selector_box);
        Drawable.ConstantState constantState = boxDrawableTemplate.getConstantState();
        // Assumes the box drawable is a container whose first child is the solid fill and second
        // the stroke, both GradientDrawables. Tinting them in the shared state lets the boxes made
        // by createBox show the given colour.
        Drawable[] boxDrawableTemplateChildren = ((DrawableContainer.DrawableContainerState) constantState).getChildren();
        GradientDrawable solidBoxDrawableTemplate = (GradientDrawable) boxDrawableTemplateChildren[0];
        GradientDrawable strokeBoxDrawableTemplate = (GradientDrawable) boxDrawableTemplateChildren[1];
        solidBoxDrawableTemplate.setColor(color);
        strokeBoxDrawableTemplate.setStroke(getResources().getDimensionPixelSize(R.dimen.layout_selector_box_stroke_width), color);

        // Posting defers the layout request so that it runs after the current message, giving
        // onLayout a chance to rebuild.
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }

    void setLayoutSelectorViewListener(LayoutSelectorViewListener listener) {
        this.listener = listener;
    }

    @Override protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        orientationChanged = true;
    }
    @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Usable grid area: measured size minus padding, later divided among the boxes.
        final int selectorGridWidth = selectorGrid.getMeasuredWidth() - selectorGrid.getPaddingLeft() - selectorGrid.getPaddingRight();
        final int selectorGridHeight = selectorGrid.getMeasuredHeight() - selectorGrid.getPaddingTop() - selectorGrid.getPaddingBottom();

        if (this.selectorGridWidth != selectorGridWidth
                || this.selectorGridHeight != selectorGridHeight
                || orientationChanged) {

            this.selectorGridWidth = selectorGridWidth;
            this.selectorGridHeight = selectorGridHeight;

            int screenOrientation = getResources().getConfiguration().orientation;
            // Portrait is laid out left to right and any other orientation right to left.
            setLayoutDirection(screenOrientation == Configuration.ORIENTATION_PORTRAIT ?
                    LAYOUT_DIRECTION_LTR : LAYOUT_DIRECTION_RTL);
            setOrientation(screenOrientation);

            orientationChanged = false;
            // Rebuilding adds and removes child views, so it is posted to run after this layout
            // pass ends.
            post(createBoxesRunnable);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override public boolean onTouchEvent(MotionEvent event) {
        // Raw screen coordinates, to match the on-screen box locations used in selectAreaAtPoint.
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                selectAreaAtPoint(x, y);
                break;
        }

        // Every event is consumed, so this view keeps receiving the rest of each gesture; only
        // down and move change the selection.
        return true;
    }

    /**
     * Key down of the direction and centre keys is consumed, so their actions fire only on key up.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Any orientation other than portrait is treated as landscape, so the config getters and
        // setters get one of the two values.
        final boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        final int orientation = isPortrait ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
        int selectedColumns = selectedLayout.getColumns(orientation);
        int selectedRows = selectedLayout.getRows(orientation);
        // Any key up, even one not handled below, dismisses the tutorial.
        hideTutorial();
        switch (keyCode) {
            // Up removes a row, but never the last one.
            case KeyEvent.KEYCODE_DPAD_UP: if (selectedRows - 1 > 0) applySelection(selectedColumns, selectedRows - 1, isPortrait); return true;
            // Down adds a row if allowed; columns shrink to fit that row's boxes. With 3×3 limits
            // and maxSelected 6, the third row holds 2 boxes, so moving down from 3 columns × 2
            // rows gives 2 × 3.
            case KeyEvent.KEYCODE_DPAD_DOWN: {
                int rows = selectedRows + 1;
                if (rows <= maxRows) {
                    int columns = getMaxSelectableCells(rows);
                    if (columns != -1) {
                        columns = Math.min(selectedColumns, columns);
                        applySelection(columns, rows, isPortrait);
                    }
                }
                return true;
            }
            // Left adds a column, and the row count is capped by the box count at grid index
            // columns − 1, the same lookup down uses for rows.
            case KeyEvent.KEYCODE_DPAD_LEFT: {
                int columns = selectedColumns + 1;
                if (columns <= maxColumns) {
                    int rows = getMaxSelectableCells(columns);
                    if (rows != -1) {
                        rows = Math.min(selectedRows, rows);
                        applySelection(columns, rows, isPortrait);
                    }
                }
                return true;
            }
            case KeyEvent.KEYCODE_DPAD_RIGHT: if (selectedColumns - 1 > 0) applySelection(selectedColumns - 1, selectedRows, isPortrait); return true;
            case KeyEvent.KEYCODE_DPAD_CENTER: if (layoutSelectorAcceptListener != null) { layoutSelectorAcceptListener.onSelectionAccepted(); } return true;
            default: return super.onKeyUp(keyCode, event);
        }
    }

    /**
     * Returns the box count of the grid row at index rows − 1, or −1 when that row does not exist,
     * for example past the last row kept by the rebuild.
     */
    private int getMaxSelectableCells(int rows) {
        LinearLayout rowView = (LinearLayout) selectorGrid.getChildAt(rows - 1);
        int cells = -1;
        if (rowView != null) {
            cells = rowView.getChildCount();
        }
        return cells;
    }

    /**
     * Marks the area, stores it for the current orientation and notifies the listener, which must
     * already be set.
     */
    private void applySelection(int columns, int rows, boolean isPortrait) {
        selectArea(columns, rows);
        if (isPortrait) {
            selectedLayout.setPortrait(columns, rows);
        } else {
            selectedLayout.setLandscape(columns, rows);
        }
        listener.onSelectionChanged(selectedLayout);
    }

    /**
     * Picks the box whose centre is nearest the touch by straight-line distance and selects
     * everything up to it. If the grid is empty it falls back to 1 × 1.
     */
    private void selectAreaAtPoint(int x, int y) {
        hideTutorial();
        int maxX = 1;
        int maxY = 1;
        float shortestDistance = Float.MAX_VALUE;

        for (int i = 0; i < selectorGrid.getChildCount(); i++) {
            LinearLayout row = (LinearLayout) selectorGrid.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                View box = row.getChildAt(j);
                int[] location = new int[2];
                box.getLocationOnScreen(location);

                int cx = location[0] + box.getWidth() / 2;
                int cy = location[1] + box.getHeight() / 2;

                // Ties keep the first box found, since only a strictly shorter distance replaces
                // it.
                float distance = (float) Math.hypot(diff(x, cx), diff(y, cy));
                if (distance < shortestDistance) {
                    shortestDistance = distance;
                    maxX = j + 1;
                    maxY = i + 1;
                }
            }
        }
        selectArea(maxX, maxY);

        boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        if (isPortrait) {
            selectedLayout.setPortrait(maxX, maxY);
        } else {
            selectedLayout.setLandscape(maxX, maxY);
        }
        // As in applySelection, the listener must already be set when touch input arrives.
        listener.onSelectionChanged(selectedLayout);
    }

    /**
     * Builds the two-box tutorial row with the second box selected, sized like the grid boxes. The
     * hand image is scaled to that width: for 135 px boxes it gets left margin 67 and top margin
     * 94.
     */
    private void createTutorialBoxes(LinearLayout.LayoutParams params) {
        tutorialBoxes.removeAllViewsInLayout();

        LinearLayout row = createRow();
        View box2 = createBox();
        View box1 = createBox();
        box2.setSelected(true);
        row.addView(box1, params);
        row.addView(box2, params);
        tutorialBoxes.addView(row, rowParams);

        int handWidth = params.width;
        ViewGroup.MarginLayoutParams tutorialHandMarginLayoutParams = (ViewGroup.MarginLayoutParams) tutorialHand.getLayoutParams();
        tutorialHandMarginLayoutParams.width = handWidth;
        tutorialHandMarginLayoutParams.leftMargin = (int) (handWidth * HAND_LEFT_MARGIN_FACTOR);
        tutorialHandMarginLayoutParams.topMargin = (int) (handWidth * HAND_TOP_MARGIN_FACTOR);
        tutorial.setVisibility(VISIBLE);
    }

    private void hideTutorial() {
        if (tutorial.isActivated()) {
            tutorial.setActivated(false);
            // Only the alpha fades, so the tutorial stays laid out but becomes invisible.
            tutorial.animate().alpha(0);
        }
    }

    /**
     * Rebuilds the grid from the stored limits and current size. In portrait each grid row holds
     * columns; otherwise the loops swap and each grid row holds the row index.
     */
    private final Runnable createBoxesRunnable = new Runnable() {
        @Override public void run() {
            // Views are removed without an immediate layout; the requestLayout at the end lays out
            // the new grid.
            selectorGrid.removeAllViewsInLayout();

            int screenOrientation = getResources().getConfiguration().orientation;
            boolean isPortrait = screenOrientation == Configuration.ORIENTATION_PORTRAIT;

            boxParams = calculateBoxParams();

            for (int i = 1; i <= (isPortrait ? maxRows : maxColumns); i++) {
                LinearLayout row = createRow();
                for (int j = 1; j <= (isPortrait ? maxColumns : maxRows); j++) {
                    if (i * j <= maxSelected) {
                        View box = createBox();
                        row.addView(box, boxParams);
                    }
                }

                // Rows that end up with no box under the maxSelected cap are left out, which is
                // what makes getMaxSelectableCells return −1 past the end.
                if (row.getChildCount() > 0) {
                    selectorGrid.addView(row);
                }
            }

            // Marks the config's stored selection for the current orientation on the new boxes.
            selectArea(selectedLayout.getColumns(screenOrientation), selectedLayout.getRows(screenOrientation));
            createTutorialBoxes(boxParams);
            requestLayout();

        }
    };

    /**
     * Selects each box whose 1-based column is at most maxX and whose row is at most maxY, and
     * clears the others. The first box is always selected, so values below 1 still show a 1 × 1
     * area.
     */
    private void selectArea(int maxX, int maxY) {
        for (int i = 0; i < selectorGrid.getChildCount(); i++) {
            LinearLayout row = (LinearLayout) selectorGrid.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                View box = row.getChildAt(j);
                if ((maxX >= (j + 1) && maxY >= (i + 1)) || (i == 0 && j == 0)) {
                    box.setSelected(true);
                } else {
                    box.setSelected(false);
                }
            }
        }
    }

    // Get the strictest dimension constraint and base the box size on that
    private LinearLayout.LayoutParams calculateBoxParams() {
        boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

        double horizontalConstraint = selectorGridWidth;
        double verticalConstraint = selectorGridHeight;
        int numHorizontalBlocks = isPortrait ? maxColumns: maxRows;
        int numVerticalBlocks = isPortrait ? maxRows: maxColumns;

        // The smaller of the two per-box sizes wins. For a 900 × 600 grid in portrait with 3
        // columns and 4 rows: 900 × 0.9 / 3 = 270 and 600 × 0.9 / 4 = 135, so boxes are 135 px.
        double boxDimensionInPx = Math.min(horizontalConstraint * DIMENSION_TO_MARGIN_FRACTION / numHorizontalBlocks,
                verticalConstraint * DIMENSION_TO_MARGIN_FRACTION / numVerticalBlocks);

        LinearLayout.LayoutParams boxParams = new LinearLayout.LayoutParams((int) boxDimensionInPx, (int) boxDimensionInPx);

        // The product is truncated before the integer halving: 135 × 0.1 ≈ 13.5 becomes 13, then 6
        // px on each side.
        int margin = (int) (boxDimensionInPx * (1 - DIMENSION_TO_MARGIN_FRACTION)) / 2;
        boxParams.setMargins(margin, margin, margin, margin);
        return boxParams;
    }

    private LinearLayout createRow() {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setLayoutParams(rowParams);
        return linearLayout;
    }

    private View createBox() {
        View box = new View(getContext());
        // Each box gets its own mutated copy of the template, so a change to one box's drawable
        // does not reach the others.
        box.setBackground(boxDrawableTemplate.getConstantState().newDrawable().mutate());
        return box;
    }

    /**
     * Absolute difference of two coordinates, used for the distance test.
     */
    private int diff(int a, int b) {
        if (a > b) {
            return a - b;
        } else {
            return b - a;
        }
    }

}
