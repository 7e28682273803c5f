/*
 * Holds the table and column names for the timebox and event tables and the content URIs under
 * which a provider serves them. setContractUris builds the URIs once from an authority; until it
 * runs, every getContentUri returns null.
 */
package com.dortedex.lib.timeline;

import android.net.Uri;

public class TimelineContract {

    /**
     * Null until the first setContractUris call; later calls keep this first value and leave all
     * URIs unchanged.
     */
    private static String authority;

    /**
     * Defines the ContentUris that will be created from the ContentProvider.
     */
    public static void setContractUris(final String authority) {
        if (TimelineContract.authority == null) {
            TimelineContract.authority = authority;
            Uri contentUri = Uri.parse("content://" + TimelineContract.authority);
            TIMEBOX.setContentUri(contentUri);
            EVENT.setContentUris(contentUri);
        }
    }

    /**
     * Defines the table constants and column names for the Event table.
     */
    public static class EVENT {
        public static final String TABLE = "ui_event";

        /**
         * Static and shared by all callers; set only through setContentUris.
         */
        private static Uri CONTENT_URI;
        private static Uri CONTENT_URI_LIMIT_ONE;

        public static final String ID = "id";
        public static final String TIMEBOX_ID = "timebox_id";
        public static final String START_TIME = "start_time";
        public static final String END_TIME = "end_time";
        public static final String ORIGINAL_START_TIME = "original_start_time";
        public static final String ORIGINAL_END_TIME = "original_end_time";
        public static final String UI_TYPE = "ui_type";
        public static final String METADATA = "metadata";
        public static final String WIDTH = "width";
        public static final String HEIGHT = "height";
        public static final String FRAME_RATE = "frame_rate";

        /**
         * Path segment that TimelineProvider matches to a LIMIT 1 query on the event table.
         */
        public static final String LIMIT_ONE = "limit_one";

        public static Uri getContentUri() {
            return CONTENT_URI;
        }

        public static Uri getContentUriLimitOne() {
            return CONTENT_URI_LIMIT_ONE;
        }

        private static void setContentUris(Uri contentUri) {
            CONTENT_URI = Uri.withAppendedPath(contentUri, TABLE);
            // Built from CONTENT_URI, so it must be set after it; the result ends in
            // .../ui_event/limit_one.
            CONTENT_URI_LIMIT_ONE = Uri.withAppendedPath(CONTENT_URI, LIMIT_ONE);
        }
    }

    /**
     * Defines the table constants and column names for the Timebox table.
     */
    public static class TIMEBOX {
        public static final String TABLE = "time_box";

        /**
         * Name of the unique index over start time, end time, serial number and video source.
         */
        public static final String ALL_COLUMNS_INDEX = "timebox_all_columns_index";

        private static Uri CONTENT_URI;

        public static final String START_TIME = "start_time";
        public static final String END_TIME = "end_time";
        public static final String SERIAL_NUMBER = "serial_number";
        public static final String VIDEO_SOURCE = "video_source";
        public static final String PARTIAL = "partial";

        public static Uri getContentUri() {
            return CONTENT_URI;
        }

        private static void setContentUri(Uri contentUri) {
            CONTENT_URI = Uri.withAppendedPath(contentUri, TABLE);
        }
    }
}
