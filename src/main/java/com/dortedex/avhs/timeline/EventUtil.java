/*
 * Maps short event type codes to a UI priority and to a storage location. It also uses that
 * storage location to decide whether an event can be played over a direct connection, and which
 * streaming method to use. The overloads that take an event read the code from the event's
 * metadata string. Codes that match none of the constants fall to PRIO_1 and UNKNOWN.
 */
package com.dortedex.avhs.timeline;

import androidx.annotation.Nullable;

import com.dortedex.avhs.data.StorageType;
import com.dortedex.lib.streaming.StreamingMethod;
import com.dortedex.lib.timeline.EventDb;
import com.dortedex.lib.timeline.UiEventType;

public class EventUtil {

    public static boolean isSuitableForDirectConnection(EventDb event) {
        // Only CLOUD is excluded, so EDGE, EXTERNAL and UNKNOWN events all count as suitable.
        return parseStorageType(event) != StorageType.CLOUD;
    }

    public static UiEventType parseUiEventType(String typeCode) {
        if (TYPE_A.equals(typeCode) || TYPE_AX.equals(typeCode) || TYPE_EA.equals(typeCode)) {
            return UiEventType.PRIO_2;
        } else if (TYPE_CR.equals(typeCode) || TYPE_MR.equals(typeCode) || TYPE_CX.equals(typeCode) ||
                TYPE_MX.equals(typeCode) || TYPE_EC.equals(typeCode) || TYPE_EM.equals(typeCode)) {
            return UiEventType.PRIO_3;
        }

        // A null code reaches this line too, because equals is always called on a non-null
        // constant.
        return UiEventType.PRIO_1;
    }

    @Nullable
    public static StreamingMethod getStreamingMethod(EventDb event) {
        switch (parseStorageType(event)) {
            case EDGE:
                return StreamingMethod.RTSP_OVER_HTTP;
            case CLOUD:
            case EXTERNAL:
                return StreamingMethod.HTTP_PROGRESSIVE_DOWNLOAD;
        }

        // UNKNOWN falls through the switch, so callers must handle a null method.
        return null;
    }

    public static StorageType parseStorageType(String typeCode) {
        if (TYPE_A.equals(typeCode) || TYPE_CR.equals(typeCode) || TYPE_MR.equals(typeCode)) {
            return StorageType.CLOUD;
        } else if (TYPE_AX.equals(typeCode) || TYPE_CX.equals(typeCode) || TYPE_MX.equals(typeCode)) {
            return StorageType.EXTERNAL;
        } else if (TYPE_EA.equals(typeCode) || TYPE_EC.equals(typeCode) || TYPE_EM.equals(typeCode)) {
            return StorageType.EDGE;
        }

        return StorageType.UNKNOWN;
    }

    public static StorageType parseStorageType(EventDb event) {
        // The metadata string is treated as the type code, for example "ax" gives EXTERNAL.
        return parseStorageType(event.getMetadata());
    }

    private static final String TYPE_A = "a";
    private static final String TYPE_AX = "ax";
    private static final String TYPE_CR = "cr";
    private static final String TYPE_CX = "cx";
    private static final String TYPE_EA = "ea";
    private static final String TYPE_EC = "ec";
    private static final String TYPE_EM = "em";
    private static final String TYPE_MR = "mr";
    private static final String TYPE_MX = "mx";
}
