package com.dortedex.lib.vapix3.internal.cgi;

import bolts.CancellationToken;
import bolts.Continuation;
import bolts.Task;

import com.dortedex.lib.log.AxisLog;
import com.dortedex.lib.vapix3.VapixDevice;
import com.dortedex.lib.vapix3.VapixException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Builds VAPIX requests and runs them. The asynchronous methods run on a shared cached thread
 * pool; the SOAP methods run on the caller's thread.
 */
public class CgiClient {

    public static final int STANDARD_TIMEOUT_MILLIS = 30_000;

    /**
     * Cached pool: a new thread is created whenever none is idle, so long streaming posts do not
     * block short requests. Idle threads are reclaimed.
     */
    private final static Executor CUSTOM_EXECUTOR = Executors.newCachedThreadPool();

    public CgiClient() {
    }

    /**
     * Perform post request on server camera
     *
     * @param device device
     * @param path path
     * @param queryParams query params
     * @return task which will perform the request when started
     */
    public Task<String> postAsync(
            final VapixDevice device,
            final String path,
            final Map<String, String> queryParams,
            final CancellationToken ct) {
        // A null body is passed through to the overload that sets the content type, so requests
        // without data still use the form content type.
        return postAsync(device, path, queryParams, null, ct);
    }

    /**
     *
     * Perform post request on server camera
     * With connection timeout
     *
     * @param device device
     * @param path path
     * @param queryParams query params
     * @param connectionTimeoutMillis connection timeout in milliseconds
     *
     * @return task which will perform the request when started
     */

    public Task<String> postAsync(
            final VapixDevice device,
            final String path,
            final Map<String, String> queryParams,
            final int connectionTimeoutMillis,
            final CancellationToken ct) {
        return postAsync(device, path, queryParams, null, connectionTimeoutMillis, ct);
    }

    /**
     * Perform post request on server camera
     *
     * @param device device
     * @param path path
     * @param queryParams query params
     * @param data post data
     *
     * @return task which will perform the request when started
     */
    public Task<String> postAsync(
            final VapixDevice device,
            final String path,
            final Map<String, String> queryParams,
            final byte[] data,
            final CancellationToken ct) {
        // Bodies with no explicit content type are sent as form urlencoded.
        return postAsync(device, path, queryParams, data,
                "application/x-www-form-urlencoded", ct);
    }

    /**
     *
     * Perform post request on server camera
     * With connection timeout
     *
     * @param device device
     * @param path path
     * @param queryParams query params
     * @param data post data
     * @param connectionTimeoutMillis connection timeout in milliseconds
     *
     * @return task which will perform the request when started
     */
    public Task<String> postAsync(
            final VapixDevice device,
            final String path,
            final Map<String, String> queryParams,
            final byte[] data,
            final int connectionTimeoutMillis,
            final CancellationToken ct) {
        return postAsync(device, path, queryParams, data,
                "application/x-www-form-urlencoded", connectionTimeoutMillis, ct);
    }

    /**
     * Perform post request on server camera
     *
     * @param device device
     * @param path path
     * @param queryParams query params
     * @param data post data
     * @param contentType content type
     *
     * @return task which will perform the request when started
     */
    public Task<String> postAsync(
            final VapixDevice device,
            final String path,
            final Map<String, String> queryParams,
            final byte[] data,
            final String contentType,
            final CancellationToken ct) {
        final HttpPostDataVapixRequest request;
        try {
            // A bad path or query is reported through a failed task rather than a thrown
            // exception, so callers deal with one error channel.
            request = new HttpPostDataVapixRequest(device, path, queryParams, data, contentType, ct);
        } catch (MalformedURLException e) {
            return Task.forError(e);
        }
        // Passing ct to Task.call lets the task be cancelled before it starts; the callable gets
        // ct too so it can react once running.
        return Task.call(
                new MakeRequestCallable<>(device, request, StringResponseParser.forEncoding("UTF-8"), ct),
                CUSTOM_EXECUTOR, ct);
    }

    /**
     *
     * Perform post request on server camera
     * With connection timeout
     *
     * @param device device
     * @param path path
     * @param queryParams query params
     * @param data post data
     * @param contentType content type
     * @param connectionTimeoutMillis connection timeout in milliseconds
     *
     * @return task which will perform the request when started
     */
    public Task<String> postAsync(
            final VapixDevice device,
            final String path,
            final Map<String, String> queryParams,
            final byte[] data,
            final String contentType,
            final int connectionTimeoutMillis,
            final CancellationToken ct) {
        final HttpPostDataVapixRequest request;
        try {
            request = new HttpPostDataVapixRequest(
                    device, path, queryParams, data, contentType, connectionTimeoutMillis, ct);
        } catch (MalformedURLException e) {
            return Task.forError(e);
        }
        return Task.call(
                new MakeRequestCallable<>(device, request, StringResponseParser.forEncoding("UTF-8"), ct),
                CUSTOM_EXECUTOR, ct);
    }

    /**
     * Perform post request on server camera
     *
     * @param device device
     * @param path path
     * @param queryParams query params
     * @param inputStream data input stream
     * @param contentLength content length
     * @return task which will perform the request when started
     */
    public Task<String> postMultipartFormDataStreamAsync(
            final VapixDevice device,
            final String path,
            final Map<String, String> queryParams,
            final InputStream inputStream,
            final int contentLength,
            final CancellationToken ct) {
        final HttpPostMultipartVapixRequest request;
        try {
            request = new HttpPostMultipartVapixRequest(
                    device, path, queryParams, inputStream, contentLength, ct);
        } catch (MalformedURLException e) {
            return Task.forError(e);
        }
        // Stream posts share postStreamRequestAsync, which closes the caller's stream whatever the
        // outcome.
        return postStreamRequestAsync(device, inputStream, ct, request);
    }

    /**
     * Perform post request on server camera
     *
     * @param device device
     * @param path path
     * @param queryParams query params
     * @param inputStream data input stream
     * @param contentLength content length
     * @param connectionTimeoutMillis connection timeout in milliseconds
     * @return task which will perform the request when started
     */
    public Task<String> postMultipartFormDataStreamAsync(
            final VapixDevice device,
            final String path,
            final Map<String, String> queryParams,
            final InputStream inputStream,
            final int contentLength,
            final int connectionTimeoutMillis,
            final CancellationToken ct) {
        final HttpPostMultipartVapixRequest request;
        try {
            request = new HttpPostMultipartVapixRequest(
                    device, path, queryParams, inputStream, contentLength, connectionTimeoutMillis, ct);
        } catch (MalformedURLException e) {
            return Task.forError(e);
        }
        return postStreamRequestAsync(device, inputStream, ct, request);
    }

    /**
     * Perform post request on server camera with audio content in future input stream
     *
     * @param device device
     * @param path path
     * @param queryParams query params
     * @param contentLength content length
     * @param contentType content type
     * @param audioStream audio input stream
     * @return task which will perform the request when started
     */
    public Task<String> postAudioStreamAsync(
            final VapixDevice device,
            final String path,
            final Map<String, String> queryParams,
            final InputStream audioStream,
            final int contentLength,
            final String contentType,
            final CancellationToken ct) {
        final HttpPostAudioStreamVapixRequest request;
        try {
            request = new HttpPostAudioStreamVapixRequest(
                    device, path, queryParams, contentLength, contentType, audioStream, ct);
        } catch (MalformedURLException e) {
            return Task.forError(e);
        }
        return postStreamRequestAsync(device, audioStream, ct, request);
    }

    /**
     * Perform post request on server camera with audio content in future input stream
     *
     * @param device device
     * @param path path
     * @param queryParams query params
     * @param contentLength content length
     * @param contentType content type
     * @param audioStream audio input stream
     * @param connectionTimeoutMillis connection timeout in milliseconds
     * @return task which will perform the request when started
     */
    public Task<String> postAudioStreamAsync(
            final VapixDevice device,
            final String path,
            final Map<String, String> queryParams,
            final InputStream audioStream,
            final int contentLength,
            final String contentType,
            final int connectionTimeoutMillis,
            final CancellationToken ct) {
        final HttpPostAudioStreamVapixRequest request;
        try {
            request = new HttpPostAudioStreamVapixRequest(
                    device, path, queryParams, contentLength, contentType, audioStream, connectionTimeoutMillis, ct);
        } catch (MalformedURLException e) {
            return Task.forError(e);
        }
        return postStreamRequestAsync(device, audioStream, ct, request);
    }

    /**
     * Perform get request on server camera
     *
     * @param device device
     * @param path path
     * @param queryParams query params
     * @return task which will perform the request when started
     */
    public Task<byte[]> getDataAsync(
            final VapixDevice device,
            final String path,
            final Map<String, String> queryParams,
            final CancellationToken ct) {
        final HttpGetVapixRequest request;
        try {
            request = new HttpGetVapixRequest(device, path, queryParams, ct);
        } catch (MalformedURLException e) {
            return Task.forError(e);
        }
        // The whole body is buffered into a byte array.
        return Task.call(
                new MakeRequestCallable<>(device, request, ByteArrayResponseParser.INSTANCE, ct),
                CUSTOM_EXECUTOR, ct);
    }

    /**
     * Performs a GET request and returns the HttpURLConnection.
     * The connection is left open until user disconnects it.
     *
     * @param device the device.
     * @param path api path
     * @param queryParams params for the query
     * @return task which will perform the request when started.
     */
    public Task<HttpURLConnection> getExportConnectionAsync(
            final VapixDevice device,
            final String path,
            final Map<String, String> queryParams,
            final CancellationToken ct) {
        final HttpGetVapixRequest request;
        try {
            request = new HttpGetVapixRequest(device, path, queryParams, ct);
        } catch (MalformedURLException e) {
            return Task.forError(e);
        }
        // The extra true argument is specific to this call alone and goes with the connection
        // parser that hands back the live connection.
        return Task.call(
                new MakeRequestCallable<>(
                        device,
                        request,
                        HttpUrlConnectionResponseParser.INSTANCE,
                        true,
                        ct),
                CUSTOM_EXECUTOR, ct);
    }

    /**
     *
     * Perform get request on server camera
     * With connection timeout
     *
     * @param device device
     * @param path path
     * @param queryParams query params
     * @param connectionTimeoutMillis connection timeout in milliseconds
     *
     * @return task which will perform the request when started
     */
    public Task<byte[]> getDataAsync(
            final VapixDevice device,
            final String path,
            final Map<String, String> queryParams,
            final int connectionTimeoutMillis,
            final CancellationToken ct) {
        final HttpGetVapixRequest request;
        try {
            request = new HttpGetVapixRequest(device, path, queryParams, connectionTimeoutMillis, ct);
        } catch (MalformedURLException e) {
            return Task.forError(e);
        }
        return Task.call(
                new MakeRequestCallable<>(device, request, ByteArrayResponseParser.INSTANCE, ct),
                CUSTOM_EXECUTOR, ct);
    }

    /**
     * Perform soap request on server camera
     *
     * @param device device
     * @param path path
     * @param soapAction soap action
     * @param data soap data
     * @return data response
     * @throws MalformedURLException
     * @throws VapixException
     */
    public byte[] postSoap(
            final VapixDevice device,
            final String path,
            final String soapAction,
            final byte[] data,
            final CancellationToken ct) throws MalformedURLException, VapixException {
        // Runs synchronously on the calling thread and throws instead of returning a task, which
        // fits the blocking ksoap2 transport contract.
        final String response = new MakeRequestCallable<>(
                device,
                new HttpPostSoapVapixRequest(device, path, soapAction, data, ct),
                StringResponseParser.forEncoding("UTF-8"),
                ct
        ).call();
        // getBytes with no argument encodes in the platform default charset, while the response
        // was decoded as UTF-8.
        return response.getBytes();
    }

    /**
     *
     * Perform soap request on server camera
     * With connection timeout
     *
     * @param device device
     * @param path path
     * @param soapAction soap action
     * @param data soap data
     * @param connectionTimeoutMillis connection timeout in milliseconds
     *
     * @return data response
     * @throws MalformedURLException
     * @throws VapixException
     */
    public byte[] postSoap(
            final VapixDevice device,
            final String path,
            final String soapAction,
            final byte[] data,
            final int connectionTimeoutMillis,
            final CancellationToken ct) throws MalformedURLException, VapixException {
        final String response = new MakeRequestCallable<>(
                device,
                new HttpPostSoapVapixRequest(device, path, soapAction, data, connectionTimeoutMillis, ct),
                StringResponseParser.forEncoding("UTF-8"),
                ct
        ).call();
        return response.getBytes();
    }

    /**
     * The stream is closed on success, failure and cancellation alike, because continueWithTask
     * always runs; close errors are only logged so the request's own result is kept.
     */
    private Task<String> postStreamRequestAsync(
            final VapixDevice device,
            final InputStream inputStream,
            final CancellationToken ct,
            final VapixRequest request) {
        return Task.call(
                new MakeRequestCallable<>(
                        device, request, StringResponseParser.forEncoding("UTF-8"), ct
                ), CUSTOM_EXECUTOR, ct
        ).continueWithTask(new Continuation<String, Task<String>>() {
            @Override
            public Task<String> then(final Task<String> task) {
                try {
                    inputStream.close();
                } catch (final IOException e) {
                    AxisLog.w("Failed to close input stream, message: " + e.getMessage());
                }
                // Hands back the original task so its result or error passes through unchanged.
                return task;
            }
        });
    }

}
