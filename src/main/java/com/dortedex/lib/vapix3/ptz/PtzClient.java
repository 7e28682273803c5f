package com.dortedex.lib.vapix3.ptz;

import android.util.SparseArray;

import androidx.annotation.VisibleForTesting;

import bolts.CancellationToken;
import bolts.Continuation;
import bolts.Task;

import com.dortedex.lib.vapix3.VapixDevice;
import com.dortedex.lib.vapix3.internal.cgi.CgiClient;

import java.util.Map;

/**
 * Perform Pan/Tilt/Zoom(PTZ) requests to an Axis device and parse their responses.
 */
public class PtzClient {

    /**
     * All five PTZ requests go to this one CGI. The query parameters alone select the operation.
     */
    private static final String PTZ_CGI_PATH = "axis-cgi/com/ptz.cgi";

    /**
     * This is the only transport for the class. The package-private constructor lets tests inject
     * a stub here.
     */
    private final CgiClient cgiClient;

    public PtzClient() {
        this(new CgiClient());
    }

    @VisibleForTesting
    PtzClient(CgiClient cgiClient) {
        this.cgiClient = cgiClient;
    }

    /**
     * Return PTZ related information like pan/tilt/zoom limits.
     *
     * @param videoSource Video source index.
     * @param vapixDevice VAPIX device.
     * @param cancellationToken CancellationToken that can be used to cancel ongoing request.
     * @return Task that contains PTZ related information.
     */
    public Task<Map<String, String>> getInfoAsync(int videoSource, final VapixDevice vapixDevice,
                                                  final CancellationToken cancellationToken) {

        // The camera parameter is one-based, so videoSource 0 is sent as camera=1.
        final Map<String, String> params = RequestBuilder.makeGetInfoParameters(videoSource);

        // onSuccess runs the parser only when the POST completed without error or cancellation.
        // Failures and cancellation pass through unchanged.
        return cgiClient.postAsync(
                vapixDevice,
                PTZ_CGI_PATH,
                params,
                cancellationToken).onSuccess(
                new Continuation<String, Map<String, String>>() {
                    @Override
                    public Map<String, String> then(Task<String> task) {
                        // The task resolves to null, not an empty map, when the body holds no
                        // key/value pairs.
                        return ResponseParser.parseGetInfoResponse(task.getResult());
                    }
                });
    }

    /**
     * Center camera on the provided point.
     *
     * @param x X coordinate within the image width.
     * @param y Y coordinate within the image height.
     * @param imageWidth Width of the image being streamed.
     * @param imageHeight Height of the image being streamed.
     * @param videoSource Video source index.
     * @param vapixDevice VAPIX device.
     * @param cancellationToken CancellationToken that can be used to cancel ongoing request.
     * @return Task that contains PTZ position response.
     */
    public Task<Map<String, String>> centerAsync(int x, int y, int imageWidth, int imageHeight, int videoSource,
                                                 final VapixDevice vapixDevice,
                                                 CancellationToken cancellationToken) {

        // The center point is sent together with the image size. This lets the device scale x and
        // y, which are in streamed-image pixels.
        final Map<String, String> params = RequestBuilder.makeCenterParameters(
                x, y, imageWidth, imageHeight, videoSource);

        // The request includes query=position, so the body holds the new position. An empty parse
        // fails the task with VapixPtzException.
        return cgiClient.postAsync(
                vapixDevice,
                PTZ_CGI_PATH,
                params,
                cancellationToken).onSuccess(
                new Continuation<String, Map<String, String>>() {
                    @Override
                    public Map<String, String> then(Task<String> task) throws VapixPtzException {
                        return ResponseParser.parseCenterResponse(task.getResult());
                    }
                });
    }

    /**
     * Zoom camera by a certain amount.
     *
     * @param zoom Amount to zoom in steps from the current position.
     * @param videoSource Video source index.
     * @param vapixDevice VAPIX device.
     * @param cancellationToken CancellationToken that can be used to cancel ongoing request.
     * @return Task that contains PTZ position response with new zoom value.
     */
    public Task<Map<String, String>> zoomRelativeAsync(int zoom, int videoSource,
                                                       final VapixDevice vapixDevice,
                                                       CancellationToken cancellationToken) {

        // The zoom value is relative. Positive and negative step counts are passed through
        // unchanged.
        final Map<String, String> params = RequestBuilder.makeRelativeZoomParameters(zoom, videoSource);

        return cgiClient.postAsync(
                vapixDevice,
                PTZ_CGI_PATH,
                params,
                cancellationToken).onSuccess(
                new Continuation<String, Map<String, String>>() {
                    @Override
                    public Map<String, String> then(Task<String> task) throws VapixPtzException {
                        // If the body holds no key/value pairs, this throws VapixPtzException and
                        // the task becomes faulted.
                        return ResponseParser.parseZoomResponse(task.getResult());
                    }
                });
    }

    /**
     * Returns a map of preset names.
     *
     * @param videoSource Video source index.
     * @param vapixDevice VAPIX device.
     * @param cancellationToken CancellationToken that can be used to cancel ongoing request.
     * @return Task that contains map of preset names or null if there no presets for this device.
     */
    public Task<SparseArray<String>> getPresetsAsync(int videoSource,
                                                           final VapixDevice vapixDevice,
                                                           CancellationToken cancellationToken) {

        final Map<String, String> params = RequestBuilder.makeGetPresetsParameters(videoSource);

        // Presets are fetched as raw bytes rather than a String, so the parser controls the
        // charset (ISO-8859-1).
        return cgiClient.getDataAsync(
                vapixDevice,
                PTZ_CGI_PATH,
                params,
                cancellationToken).onSuccess(
                new Continuation<byte[], SparseArray<String>>() {
                    @Override
                    public SparseArray<String> then(Task<byte[]> task) {
                        // Yields null when no line matches presetposnoN=name. Callers must handle
                        // null as well as a non-empty array.
                        return ResponseParser.parseGetPresetsResponse(task.getResult());
                    }
                });
    }

    /**
     * Move PTZ to preset.
     *
     * @param presetNumber The preset number.
     * @param videoSource Video source index.
     * @param vapixDevice VAPIX device.
     * @param cancellationToken CancellationToken that can be used to cancel ongoing request.
     * @return Task that completes when the request has finished.
     */
    public Task<Void> goToServerPresetAsync(int presetNumber, int videoSource,
                                                  final VapixDevice vapixDevice,
                                                  CancellationToken cancellationToken) {

        Map<String, String> params = RequestBuilder.makeGoToPresetsParameters(presetNumber, videoSource);

        // The response body is discarded. Only transport failure or cancellation makes this task
        // fail.
        return cgiClient.postAsync(
                vapixDevice,
                PTZ_CGI_PATH,
                params,
                cancellationToken).makeVoid();
    }
}
