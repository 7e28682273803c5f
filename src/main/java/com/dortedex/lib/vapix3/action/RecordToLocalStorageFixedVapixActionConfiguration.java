package com.dortedex.lib.vapix3.action;

/**
 * The class that represents the fixed-length local storage recording action configuration, addable to the camera.
 */
public class RecordToLocalStorageFixedVapixActionConfiguration extends RecordToLocalStorageVapixActionConfiguration {

    /**
     * The template token for this kind of action configurations.
     */
    public static final String TEMPLATE_TOKEN_RECORD_TO_LOCAL_STORAGE_FIXED = "com.dortedex.action.fixed.recording.storage";

    /**
     * @param name A free-form user-defined name of the action.
     * @param streamOptions The text provided in the stream options field.
     * @param storageId The ID of the storage device where to send the captured footage.
     * @param preDurationMs The recording length before the action trigger.
     * @param postDurationMs The recording length after the action trigger.
     */
    public RecordToLocalStorageFixedVapixActionConfiguration(String name, String streamOptions, String storageId, int preDurationMs, int postDurationMs) {
        // Only the template token differs from the unlimited variant; the parameter set is the
        // same.
        super(name, TEMPLATE_TOKEN_RECORD_TO_LOCAL_STORAGE_FIXED, streamOptions, storageId, preDurationMs, postDurationMs);
    }
}
