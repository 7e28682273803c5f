/*
 * Asynchronous client for four NVR system CGI calls: device discovery, file transfer to external
 * storage, capability query and date/time setting. Each method builds its parameter map with
 * RequestBuilder, sends it through the shared CgiClient, and chains a Bolts onSuccess continuation
 * that hands the reply text to a new system ResponseParser. onSuccess runs only after a successful
 * request, so network faults and cancellation pass through to the returned task unchanged, while
 * any exception the parser throws faults that task.
 */
package com.dortedex.lib.vapix3.nvr.system;

import bolts.CancellationToken;
import bolts.Continuation;
import bolts.Task;

import com.dortedex.lib.vapix3.InvalidRequestVapixException;
import com.dortedex.lib.vapix3.InvalidServerResponseVapixException;
import com.dortedex.lib.vapix3.VapixDevice;
import com.dortedex.lib.vapix3.internal.cgi.CgiClient;

import java.io.InputStream;
import java.util.Calendar;
import java.util.Collection;

import static com.dortedex.lib.vapix3.nvr.system.NvrSystemApi.DISCOVER_CGI_PATH;
import static com.dortedex.lib.vapix3.nvr.system.NvrSystemApi.GET_CAPABILITIES_CGI_PATH;
import static com.dortedex.lib.vapix3.nvr.system.NvrSystemApi.SET_DATE_TIME_CGI_PATH;
import static com.dortedex.lib.vapix3.nvr.system.NvrSystemApi.TRANSFER_TO_EXTERNAL_CGI_PATH;
import static com.dortedex.lib.vapix3.nvr.system.RequestBuilder.makeDiscoverRequest;
import static com.dortedex.lib.vapix3.nvr.system.RequestBuilder.makeGetCapabilitiesRequest;
import static com.dortedex.lib.vapix3.nvr.system.RequestBuilder.makeSetDateTimeRequest;
import static com.dortedex.lib.vapix3.nvr.system.RequestBuilder.makeTransferToExternalRequest;

/**
 * A client class for performing NVR related system API requests.
 */
public class NvrSystemClient {

    /**
     * The only transport used; the no-argument constructor creates its own, and the other accepts
     * one supplied by the caller.
     */
    private final CgiClient cgiClient;

    public NvrSystemClient() {
        this(new CgiClient());
    }

    public NvrSystemClient(CgiClient cgiClient) {
        this.cgiClient = cgiClient;
    }

    public Task<Collection<NvrDiscoveredDeviceResponse>> getDeviceListAsync(VapixDevice device, CancellationToken token) {
        return cgiClient.getDataAsync(device, DISCOVER_CGI_PATH, makeDiscoverRequest(), token)
                .onSuccess(
                        new Continuation<byte[], Collection<NvrDiscoveredDeviceResponse>>() {
                            @Override
                            public Collection<NvrDiscoveredDeviceResponse> then(Task<byte[]> task)
                                    throws InvalidServerResponseVapixException,InvalidRequestVapixException {
                                ResponseParser parser = new ResponseParser();
                                // The reply bytes are decoded with the platform default charset
                                // before parsing.
                                String response = new String(task.getResult());
                                // Returns the parser's List, and a discovery with no Device
                                // entries yields an empty collection rather than null.
                                return parser.parseDiscoverResponse(response);
                            }
                        });
    }

    public Task<Void> transferToExternalAsync(VapixDevice device, String filePath,
                                               InputStream inputStream, int contentLength, boolean overwrite,
                                               CancellationToken token) {
        // Unlike the GET calls, this multipart upload streams inputStream with the given
        // contentLength, and its task already yields the reply as a String.
        return cgiClient.postMultipartFormDataStreamAsync(device, TRANSFER_TO_EXTERNAL_CGI_PATH,
                makeTransferToExternalRequest(filePath, overwrite), inputStream, contentLength, token).onSuccess(new Continuation<String, Void>() {
            @Override
            public Void then(Task<String> task) throws InvalidServerResponseVapixException,
                    InvalidRequestVapixException {

                ResponseParser parser = new ResponseParser();
                String response = task.getResult();
                // Completes with null on success; an error element in the reply makes this throw
                // and fault the returned task.
                parser.validateTransferToExternalResponse(response);

                return null;
            }
        });
    }

    public Task<NvrSystemCapabilitiesResponse> getCapabilitiesAsync(VapixDevice device, CancellationToken token) {
        return cgiClient.getDataAsync(
                device,
                GET_CAPABILITIES_CGI_PATH,
                makeGetCapabilitiesRequest(),
                token
        ).onSuccess(new Continuation<byte[], NvrSystemCapabilitiesResponse>() {
            @Override
            public NvrSystemCapabilitiesResponse then(Task<byte[]> task) throws Exception {
                ResponseParser parser = new ResponseParser();
                String response = new String(task.getResult());
                // Can return null when the reply parsed but carried no GetCapabilitiesSuccess
                // element, for example only GeneralSuccess.
                return parser.parseGetCapabilitiesResponse(response);
            }
        });
    }

    public Task<Void> setDateTimeAsync(VapixDevice device, String timeZone, Calendar calendar, boolean daylightSaving, CancellationToken token) {
        // makeSetDateTimeRequest leaves out the timezone, date and time parameters when their
        // arguments are null, but always sends daylightsaving.
        return cgiClient.getDataAsync(
                device,
                SET_DATE_TIME_CGI_PATH,
                makeSetDateTimeRequest(timeZone, calendar, daylightSaving),
                token
        ).onSuccess(new Continuation<byte[], Void>() {
            @Override
            public Void then(Task<byte[]> task) throws InvalidServerResponseVapixException, InvalidRequestVapixException {
                ResponseParser parser = new ResponseParser();
                String response = new String(task.getResult());
                // Only validates; nothing from a successful reply is returned.
                parser.validateSetDateTimeResponse(response);

                return null;
            }
        });
    }
}
