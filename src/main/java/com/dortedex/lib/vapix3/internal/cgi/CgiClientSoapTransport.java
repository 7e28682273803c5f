/*
 * Adapts a ksoap2 Transport so that SOAP calls go through CgiClient's synchronous postSoap rather
 * than a ksoap2 connection. Both shorter call overloads lead into the four-argument one. That
 * method serializes the envelope as UTF-8, posts it to the configured path on the device, and
 * parses the reply back into the same envelope.
 */
package com.dortedex.lib.vapix3.internal.cgi;

import bolts.CancellationToken;

import com.dortedex.lib.vapix3.VapixDevice;
import com.dortedex.lib.vapix3.VapixException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.transport.ServiceConnection;
import org.ksoap2.transport.Transport;
import org.xmlpull.v1.XmlPullParserException;

public class CgiClientSoapTransport extends Transport {

    private CgiClient cgiClient;
    private VapixDevice device;
    private String soapPath;
    private CancellationToken ct;

    public CgiClientSoapTransport(
            final CgiClient cgiClient,
            final VapixDevice device,
            final String soapPath,
            final CancellationToken ct) {
        this.cgiClient = cgiClient;
        this.device = device;
        this.soapPath = soapPath;
        this.ct = ct;
    }

    public CgiClientSoapTransport(
            final VapixDevice device,
            final String soapPath,
            final CancellationToken ct) {
        this(new CgiClient(), device, soapPath, ct);
    }
    @Override
    public void call(final String soapAction, final SoapEnvelope envelope)
            throws IOException, XmlPullParserException {
        call(soapAction, envelope, null);
    }

    @Override
    public List call(
            final String soapAction,
            final SoapEnvelope envelope,
            final List headers)
            throws IOException, XmlPullParserException {
        return call(soapAction, envelope, headers, null);
    }

    @Override
    public List call(
            final String soapAction,
            final SoapEnvelope envelope,
            final List headers,
            final File outputFile)
            throws IOException, XmlPullParserException {
        // ksoap2 callers may pass a null action, in which case a quoted empty string is sent
        // instead.
        final String usedSoapAction = soapAction != null ? soapAction : "\"\"";
        final byte[] data = createRequestData(envelope, "UTF-8");
        final byte[] response;
        try {
            // Runs on the calling thread and blocks until the request finishes.
            response = cgiClient.postSoap(device, soapPath, usedSoapAction, data, ct);
        } catch (final VapixException e) {
            // Converts the VapixException into an exception that this Transport signature is
            // allowed to throw.
            throw SoapExceptionUtils.wrapVapixException(e);
        }
        parseResponse(envelope, new ByteArrayInputStream(response));
        // Headers and outputFile are ignored and no response headers come back, because the result
        // is written into the envelope.
        return null;
    }

    @Override
    public ServiceConnection getServiceConnection() throws IOException {
        throw new RuntimeException("Method is not implemented");
    }

}
