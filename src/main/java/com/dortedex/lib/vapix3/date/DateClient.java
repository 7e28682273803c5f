package com.dortedex.lib.vapix3.date;

import static com.dortedex.lib.vapix3.date.RequestBuilder.makeSetDateAndTimeRequest;
import static com.dortedex.lib.vapix3.date.VapixDateApi.DATE_CGI_PATH;
import static com.dortedex.lib.vapix3.date.VapixDateApi.RESPONSE_OK;

import bolts.CancellationToken;
import bolts.Continuation;
import bolts.Task;

import com.dortedex.lib.vapix3.SetParametersVapixException;
import com.dortedex.lib.vapix3.VapixDevice;
import com.dortedex.lib.vapix3.internal.cgi.CgiClient;

import java.util.Calendar;

/**
 * A class that handles all API calls associated with admin/date.cgi
 */
public class DateClient {

    private final CgiClient cgiClient;

    public DateClient() {
        this(new CgiClient());
    }

    public DateClient(CgiClient cgiClient) {
        this.cgiClient = cgiClient;
    }

    /**
     * Sets the date and time of the given device from the calendar, expressed in UTC.
     *
     * @return Task that fails if the device does not answer 'OK'.
     */
    public Task<Void> setDateAndTimeAsync(VapixDevice device, final Calendar calendar, CancellationToken token) {
        // The calendar is moved to UTC inside makeSetDateAndTimeRequest, so the caller's Calendar
        // object changes as a side effect.
        return cgiClient.getDataAsync(device, DATE_CGI_PATH, makeSetDateAndTimeRequest(calendar), token)
                .onSuccess(new Continuation<byte[], Void>() {
                    @Override
                    public Void then(Task<byte[]> task) throws Exception {
                        // Decoded with the platform default charset; the body is compared only
                        // with the ASCII text "OK".
                        String responseString = new String(task.getResult());
                        // The match ignores case but not whitespace, so a reply such as "OK\r\n"
                        // would fail this check.
                        if (!RESPONSE_OK.equalsIgnoreCase(responseString)) {
                            throw new SetParametersVapixException("Unable to set date and time " +
                                    "parameters. Expected '" + RESPONSE_OK + "' but we got '" + responseString + "'");
                        }

                        return null;
                    }
                });
    }
}
