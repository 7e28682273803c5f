package com.dortedex.lib.multiview.selector;

import android.os.Parcel;
import android.os.Parcelable;

import com.dortedex.lib.multiview.MultiviewLayoutConfig;
import com.dortedex.lib.multiview.R;

/**
 * Parcelable so it can be passed in the fragment arguments under ARGUMENT_LAYOUT_SELECTOR_CONFIG.
 */
public class LayoutSelectorConfig implements android.os.Parcelable {
    private final MultiviewLayoutConfig initialLayout;
    private final int maxSelectionCount;
    private final int maxColumnsPortraitCount;
    private final int maxRowsPortraitCount;
    private final int itemColor;
    private final boolean shouldDisplayToolbar;
    private final int toolbarBackgroundResourceId;

    /**
     * Responsible for holding the needed data to initialize the LayoutSelectorFragment.
     * @param initialLayout initial multiview layout to by displayed when first shown.
     * @param maxSelectionCount max number of selected items.
     * @param maxColumnsPortraitCount max number of columns for portrait orientation.
     * @param maxRowsPortraitCount max number of rows for portrait orientation.
     * @param itemColor the color for selected items.
     */
    public LayoutSelectorConfig(MultiviewLayoutConfig initialLayout, int maxSelectionCount,
                                int maxColumnsPortraitCount, int maxRowsPortraitCount,
                                int itemColor) {
        // Defaults to showing the toolbar with the library's toolbar background color.
        this(initialLayout, maxSelectionCount, maxColumnsPortraitCount, maxRowsPortraitCount, itemColor, true, R.color.toolbar_background);
    }

    /**
     * Responsible for holding the needed data to initialize the LayoutSelectorFragment.
     * @param initialLayout initial multiview layout to by displayed when first shown.
     * @param maxSelectionCount max number of selected items.
     * @param maxColumnsPortraitCount max number of columns for portrait orientation.
     * @param maxRowsPortraitCount max number of rows for portrait orientation.
     * @param itemColor the color for selected items.
     * @param shouldDisplayToolbar determines if the toolbar should be displayed.
     * @param toolbarBackgroundResourceId the toolbar background resource id.
     */
    public LayoutSelectorConfig(MultiviewLayoutConfig initialLayout, int maxSelectionCount,
                                int maxColumnsPortraitCount, int maxRowsPortraitCount,
                                int itemColor, boolean shouldDisplayToolbar,
                                int toolbarBackgroundResourceId) {
        this.initialLayout = initialLayout;
        this.maxSelectionCount = maxSelectionCount;
        this.maxColumnsPortraitCount = maxColumnsPortraitCount;
        this.maxRowsPortraitCount = maxRowsPortraitCount;
        this.itemColor = itemColor;
        this.shouldDisplayToolbar = shouldDisplayToolbar;
        this.toolbarBackgroundResourceId = toolbarBackgroundResourceId;
    }

    /**
     * @return the inital multiview layout.
     */
    MultiviewLayoutConfig getInitialLayout() {
        return initialLayout;
    }

    /**
     * @return the max number of selected items.
     */
    int getMaxSelectionCount() {
        return maxSelectionCount;
    }

    /**
     * @return the max number of columns for portrait orientation.
     */
    int getMaxColumnsPortraitCount() {
        return maxColumnsPortraitCount;
    }

    /**
     * @return the max number of rows for portrait orientation.
     */
    int getMaxRowsPortraitCount() {
        return maxRowsPortraitCount;
    }

    /**
     * @return the color for selected items.
     */
    int getItemColor(){
        return itemColor;
    }

    /**
     * @return true if the toolbar should be displayed.
     */
    boolean shouldDisplayToolbar(){
        return shouldDisplayToolbar;
    }

    /**
     * @return the toolbars background resource id.
     */
    int toolbarBackgroundResourceId(){
        return toolbarBackgroundResourceId;
    }

    public LayoutSelectorConfig(Parcel in) {
        // Fields are read in exactly the order writeToParcel writes them; changing either side
        // alone corrupts every value after the change.
        initialLayout = in.readParcelable(MultiviewLayoutConfig.class.getClassLoader());
        maxSelectionCount = in.readInt();
        maxColumnsPortraitCount = in.readInt();
        maxRowsPortraitCount = in.readInt();
        itemColor = in.readInt();
        // Parcel has no boolean read here, so the flag travels as one byte: 0 is false, any other
        // value true.
        shouldDisplayToolbar = in.readByte() != 0;
        toolbarBackgroundResourceId = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the read order in the Parcel constructor.
        dest.writeParcelable(initialLayout, flags);
        dest.writeInt(maxSelectionCount);
        dest.writeInt(maxColumnsPortraitCount);
        dest.writeInt(maxRowsPortraitCount);
        dest.writeInt(itemColor);
        dest.writeByte((byte)(shouldDisplayToolbar ? 1 : 0));
        dest.writeInt(toolbarBackgroundResourceId);
    }

    public static final Creator<LayoutSelectorConfig> CREATOR = new Creator<LayoutSelectorConfig>() {
        @Override
        public LayoutSelectorConfig createFromParcel(Parcel in) {
            return new LayoutSelectorConfig(in);
        }

        @Override
        public LayoutSelectorConfig[] newArray(int size) {
            return new LayoutSelectorConfig[size];
        }
    };
}
