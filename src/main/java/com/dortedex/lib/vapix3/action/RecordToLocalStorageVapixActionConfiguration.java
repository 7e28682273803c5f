package com.dortedex.lib.vapix3.action;

import java.util.HashMap;
import java.util.Map;

/**
 * Superclass for types that represents the 'record-to-local-storage' action configurations.
 * Use subclasses, like {@link RecordToLocalStorageFixedVapixActionConfiguration}, for addition of configurations.
 */
public class RecordToLocalStorageVapixActionConfiguration extends VapixActionConfiguration {

    /**
     * Parameter names sent to the camera as-is; they must match the template's parameter names
     * exactly.
     */
    private static final String ACTION_CONFIGURATION_KEY_STREAM_OPTIONS = "stream_options";
    private static final String ACTION_CONFIGURATION_KEY_PRE_DURATION = "pre_duration";
    private static final String ACTION_CONFIGURATION_KEY_POST_DURATION = "post_duration";
    private static final String ACTION_CONFIGURATION_KEY_STORAGE_ID = "storage_id";

    /**
     * @param name A free-form user-defined name of the action.
     * @param templateToken The ID of the action template to execute.
     * @param streamOptions The text provided in the stream options field.
     * @param storageId The ID of the storage device where to send the captured footage.
     * @param preDurationMs The recording length before the action trigger.
     * @param postDurationMs The recording length after the action trigger.
     */
    public RecordToLocalStorageVapixActionConfiguration(String name, String templateToken, String streamOptions, String storageId, int preDurationMs, int postDurationMs) {
        // Every value is stored as a string in the parameter map, which is what gets sent to the
        // camera.
        super(name, templateToken, createActionParameters(streamOptions, storageId, preDurationMs, postDurationMs));
    }

    public String getStreamOptions() {
        return getActionParameters().get(ACTION_CONFIGURATION_KEY_STREAM_OPTIONS);
    }

    public String getStorageId() {
        return getActionParameters().get(ACTION_CONFIGURATION_KEY_STORAGE_ID);
    }

    /**
     * Read back from the stored string; throws NumberFormatException if the entry is missing or
     * not a number.
     */
    public int getPreBuffer() {
        return Integer.parseInt(getActionParameters().get(ACTION_CONFIGURATION_KEY_PRE_DURATION));
    }

    public int getPostBuffer() {
        return Integer.parseInt(getActionParameters().get(ACTION_CONFIGURATION_KEY_POST_DURATION));
    }

    private static Map<String, String> createActionParameters(String streamOptions, String storageId, int preDurationMs, int postDurationMs) {
        Map<String, String> actionParameters = new HashMap<>();
        actionParameters.put(ACTION_CONFIGURATION_KEY_STREAM_OPTIONS, streamOptions);
        // Stored as plain decimal text, for example 5000 becomes "5000"; the getters parse it
        // back.
        actionParameters.put(ACTION_CONFIGURATION_KEY_PRE_DURATION, preDurationMs + "");
        actionParameters.put(ACTION_CONFIGURATION_KEY_POST_DURATION, postDurationMs + "");
        actionParameters.put(ACTION_CONFIGURATION_KEY_STORAGE_ID, storageId);
        return actionParameters;
    }
}
