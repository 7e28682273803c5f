/*
 * Holds grid column and row counts for portrait and landscape, and can travel in a Parcel.
 * getColumns and getRows return the landscape pair only for ORIENTATION_LANDSCAPE; any other
 * orientation value, including undefined, gets the portrait pair. Equality and hashing use all
 * four counts.
 */
package com.dortedex.lib.multiview;

import android.content.res.Configuration;
import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings("WeakerAccess")
public class MultiviewLayoutConfig implements Parcelable {
    private int columnsPortrait;
    private int rowsPortrait;
    private int columnsLandscape;
    private int rowsLandscape;

    private static final int DEFAULT_PORTRAIT_COLUMN_COUNT = 2;
    private static final int DEFAULT_PORTRAIT_ROW_COUNT = 4;

    public MultiviewLayoutConfig() {
        // Portrait gets 2 columns by 4 rows; landscape swaps the constants, giving 4 columns by 2
        // rows.
        this(DEFAULT_PORTRAIT_COLUMN_COUNT, DEFAULT_PORTRAIT_ROW_COUNT, DEFAULT_PORTRAIT_ROW_COUNT, DEFAULT_PORTRAIT_COLUMN_COUNT);
    }

    /**
     * Counts are stored as given with no check, so zero or negative values pass through.
     */
    public MultiviewLayoutConfig(int columnsPortrait, int rowsPortrait, int columnsLandscape, int rowsLandscape) {
        this.columnsPortrait = columnsPortrait;
        this.rowsPortrait = rowsPortrait;
        this.columnsLandscape = columnsLandscape;
        this.rowsLandscape = rowsLandscape;
    }

    /**
     * Setters change the instance in place, so changing one used as a hash key changes its hash.
     */
    public void setPortrait(int columns, int rows) {
        columnsPortrait = columns;
        rowsPortrait = rows;
    }

    public void setLandscape(int columns, int rows) {
        columnsLandscape = columns;
        rowsLandscape = rows;
    }

    public int getColumns(int orientation) {
        return orientation == Configuration.ORIENTATION_LANDSCAPE ? columnsLandscape : columnsPortrait;
    }

    public int getRows(int orientation) {
        return orientation == Configuration.ORIENTATION_LANDSCAPE ? rowsLandscape : rowsPortrait;
    }

    public static final Parcelable.Creator<MultiviewLayoutConfig> CREATOR = new Parcelable.Creator<MultiviewLayoutConfig>() {
        @Override
        public MultiviewLayoutConfig createFromParcel(Parcel in) {
            return new MultiviewLayoutConfig(in);
        }

        @Override
        public MultiviewLayoutConfig[] newArray(int size) {
            return new MultiviewLayoutConfig[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so this returns 0.
        return 0;
    }

    /**
     * Reads the four ints in exactly the order writeToParcel writes them; reordering either side
     * puts counts into the wrong fields.
     */
    public MultiviewLayoutConfig(Parcel in) {
        columnsPortrait = in.readInt();
        rowsPortrait = in.readInt();
        columnsLandscape = in.readInt();
        rowsLandscape = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(columnsPortrait);
        dest.writeInt(rowsPortrait);
        dest.writeInt(columnsLandscape);
        dest.writeInt(rowsLandscape);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MultiviewLayoutConfig config = (MultiviewLayoutConfig) o;

        if (columnsPortrait != config.columnsPortrait) return false;
        if (rowsPortrait != config.rowsPortrait) return false;
        if (columnsLandscape != config.columnsLandscape) return false;
        if (rowsLandscape != config.rowsLandscape) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Example for (2, 4, 4, 2): result goes 2, then 66, then 2050, then 63552.
        int result = columnsPortrait;
        result = 31 * result + rowsPortrait;
        result = 31 * result + columnsLandscape;
        result = 31 * result + rowsLandscape;
        return result;
    }
}
