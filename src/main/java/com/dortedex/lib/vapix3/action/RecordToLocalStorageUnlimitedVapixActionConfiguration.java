package com.dortedex.lib.vapix3.action;

/**
 * The class that represents the unlimited local storage recording action configuration, addable to the camera.
 */
public class RecordToLocalStorageUnlimitedVapixActionConfiguration extends RecordToLocalStorageVapixActionConfiguration {

    /**
     * The template token for this kind of action configurations.
     */
    public static final String TEMPLATE_TOKEN_RECORD_TO_LOCAL_STORAGE_UNLIMITED = "com.dortedex.action.unlimited.recording.storage";

    /**
     * @param name A free-form user-defined name of the action.
     * @param streamOptions The text provided in the stream options field.
     * @param storageId The ID of the storage device where to send the captured footage.
     * @param preDurationMs The recording length before the action trigger.
     * @param postDurationMs The recording length after the action trigger.
     */
    public RecordToLocalStorageUnlimitedVapixActionConfiguration(String name, String streamOptions, String storageId, int preDurationMs, int postDurationMs) {
        // Uses the unlimited-recording template; the same four parameters are sent as for the
        // fixed variant.
        super(name, TEMPLATE_TOKEN_RECORD_TO_LOCAL_STORAGE_UNLIMITED, streamOptions, storageId, preDurationMs, postDurationMs);
    }
}
