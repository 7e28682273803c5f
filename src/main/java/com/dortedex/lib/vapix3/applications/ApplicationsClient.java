package com.dortedex.lib.vapix3.applications;

import bolts.CancellationToken;
import bolts.Continuation;
import bolts.Task;

import com.dortedex.lib.vapix3.InvalidRequestVapixException;
import com.dortedex.lib.vapix3.InvalidServerResponseVapixException;
import com.dortedex.lib.vapix3.VapixDevice;
import com.dortedex.lib.vapix3.VapixException;
import com.dortedex.lib.vapix3.internal.cgi.CgiClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.Collections;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * Class for interacting with the applications API (/axis-cgi/applications/).
 */
public class ApplicationsClient {

    /**
     * Set once at construction; every request in this class goes through it, so a shared CgiClient
     * also shares whatever state it keeps.
     */
    private final CgiClient cgiClient;

    /**
     * Public constructor, creates a new {@link ApplicationsClient} with a default internal {@link CgiClient}.
     */
    public ApplicationsClient() {
        this(new CgiClient());
    }

    /**
     * Constructor, allows to choose internal {@link CgiClient}.
     *
     * @param cgiClient {@link CgiClient} to use internally
     */
    public ApplicationsClient(CgiClient cgiClient) {
        this.cgiClient = cgiClient;
    }

    /**
     * Upload application asynchronous
     *
     * @param device                {@link VapixDevice}
     * @param applicationInputStream An InputStream with the application. This stream will not be closed regardless of
     *                               whether the call succeeds or not, this is the responsibility of caller.
     * @param numBytes               The number of bytes to read from the specified applicationInputStream
     * @param cancellationToken      CancellationToken
     * @return a void Task, throwing an InvalidRequestVapixException upon unexpected response
     */
    public Task<Void> uploadApplicationAsync(
            VapixDevice device,
            InputStream applicationInputStream,
            int numBytes,
            CancellationToken cancellationToken
    ) {
        // Upload goes as multipart form data with action=upload; only numBytes are read from the
        // stream, and the stream is left open for the caller.
        return cgiClient.postMultipartFormDataStreamAsync(
                device, VapixApplicationApi.APPLICATION_UPLOAD_PATH,
                RequestBuilder.getUploadApplicationParameters(),
                applicationInputStream,
                numBytes,
                cancellationToken
        ).onSuccess(new Continuation<String, Void>() {
            @Override
            public Void then(Task<String> task) throws VapixException {
                // The reply is plain text: "OK" in any case passes, while "ERROR: n" is mapped to
                // an exception type by its code.
                ResponseParser.validateUploadApplicationResponse(task.getResult());
                return null;
            }
        });
    }

    /**
     * List installed application
     *
     * @param device           {@link VapixDevice}
     * @param cancellationToken CancellationToken
     * @return an list of currently installed {@link VapixApplication VapixApplications}
     */
    public Task<Collection<VapixApplication>> listInstalledApplicationsAsync(
            final VapixDevice device,
            CancellationToken cancellationToken
    ) {
        // Posts with no parameters; the device answers with an XML reply whose result attribute
        // must be exactly "ok".
        return cgiClient.postAsync(
                device,
                VapixApplicationApi.APPLICATION_LIST_CGI_PATH,
                Collections.<String, String>emptyMap(),
                cancellationToken
        ).onSuccess(new Continuation<String, Collection<VapixApplication>>() {
            @Override
            public Collection<VapixApplication> then(Task<String> task)
                    throws InvalidServerResponseVapixException, InvalidRequestVapixException {
                // Returns the parsed list, or an empty list when the reply has no application
                // entries.
                return ResponseParser.parseListInstalledApplicationsResponse(task.getResult());
            }
        });
    }

    /**
     * Start an application
     *
     * @param device           {@link VapixDevice}
     * @param applicationName  Name of the application
     * @param cancellationToken CancellationToken
     * @return a void Task, throwing an InvalidRequestVapixException upon unexpected response
     */
    public Task<Void> startApplicationAsync(
            VapixDevice device,
            String applicationName,
            CancellationToken cancellationToken
    ) {
        // Start and remove both hit the control path and share the same OK or ERROR code parsing.
        return cgiClient.getDataAsync(
                device,
                VapixApplicationApi.APPLICATION_CONTROL_CGI_PATH,
                RequestBuilder.makeStartApplicationRequest(applicationName),
                cancellationToken
        ).onSuccess(new Continuation<byte[], Void>() {
            @Override
            public Void then(Task<byte[]> task) throws VapixException {
                // The bytes are decoded with the platform default charset; that is enough here
                // because only ASCII text like "OK" or "ERROR: 4" is compared.
                ResponseParser.validateApplicationControlResponse(new String(task.getResult()));
                return null;
            }
        });
    }

    /**
     * Remove an application
     *
     * @param device           {@link VapixDevice}
     * @param applicationName  Name of the application
     * @param cancellationToken CancellationToken
     * @return a void Task, throwing an InvalidRequestVapixException upon unexpected response
     */
    public Task<Void> removeApplicationAsync(
            VapixDevice device,
            String applicationName,
            CancellationToken cancellationToken
    ) {
        return cgiClient.getDataAsync(
                device,
                VapixApplicationApi.APPLICATION_CONTROL_CGI_PATH,
                RequestBuilder.makeRemoveApplicationRequest(applicationName),
                cancellationToken
        ).onSuccess(new Continuation<byte[], Void>() {
            @Override
            public Void then(Task<byte[]> task) throws VapixException {
                ResponseParser.validateApplicationControlResponse(new String(task.getResult()));
                return null;
            }
        });
    }

    /**
     * Get the configuration settings for a specific application
     *
     * @param device           {@link VapixDevice}
     * @param applicationName  Name of the application
     * @param cancellationToken CancellationToken
     * @return the configuration as a Document Task, throwing an InvalidRequestVapixException upon unexpected response
     */
    public Task<Document> getApplicationConfigurationAsync(
            VapixDevice device,
            String applicationName,
            CancellationToken cancellationToken
    ) {
        // Uses GET on the config path; the returned Document holds only the first element under
        // the reply root, not the reply element itself.
        return cgiClient.getDataAsync(
                device,
                VapixApplicationApi.APPLICATION_CONFIG_CGI_PATH,
                RequestBuilder.makeGetApplicationConfigurationRequest(applicationName),
                cancellationToken
        ).onSuccess(new Continuation<byte[], Document>() {
            @Override
            public Document then(Task<byte[]> task) throws VapixException {
                return ResponseParser.parseGetApplicationConfigurationRequest(task.getResult());
            }
        });
    }

    /**
     * Set the configuration settings for a specific application
     *
     * @param device           {@link VapixDevice}
     * @param applicationName  Name of the application
     * @param configuration    {@link Document} representing the configuration
     * @param cancellationToken CancellationToken
     * @return a void Task, throwing an InvalidRequestVapixException upon unexpected response
     */
    public Task<Void> setApplicationConfigurationAsync(
            VapixDevice device,
            String applicationName,
            Document configuration,
            CancellationToken cancellationToken
    ) {
        // Serialized before any request is made, so a Document that cannot be transformed fails
        // here with IllegalArgumentException rather than through the Task.
        String configXml = getDocumentAsString(configuration);

        byte[] documentBytes;
        try {
            // Encoded as UTF-8 explicitly so the body bytes do not depend on the platform default
            // charset.
            documentBytes = configXml.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // This really shouldn't ever happen, the JVM is required to provide the UTF-8 encoding.
            throw new RuntimeException(e);
        }

        return cgiClient.postAsync(
                device,
                VapixApplicationApi.APPLICATION_CONFIG_CGI_PATH,
                RequestBuilder.makeSetApplicationConfigurationRequest(applicationName),
                documentBytes,
                cancellationToken
        ).onSuccess(new Continuation<String, Void>() {
            @Override
            public Void then(Task<String> task) throws VapixException {
                // The reply is XML whose result attribute must equal "ok" ignoring case; otherwise
                // InvalidRequestVapixException carries the result value.
                ResponseParser.validateSetApplicationConfigurationResponse(task.getResult());
                return null;
            }
        });
    }

    /*
     * Help method, transforms an {@link Document} into a string.
     */
    private static String getDocumentAsString(Document document) {

        // A fresh factory and transformer on each call, so nothing is shared between threads.
        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        ByteArrayOutputStream outputByteArrayOutputStream = null;
        String xml = null;

        try {
            Transformer transformer = transformerFactory.newTransformer();
            StringWriter stringWriter = new StringWriter();
            outputByteArrayOutputStream = new ByteArrayOutputStream();
            StreamResult streamResult = new StreamResult(stringWriter);
            // The XML declaration is left out, so the body starts directly with the root element.
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            transformer.transform(new DOMSource(document), streamResult);
            xml = stringWriter.toString();

        } catch (Exception e) {
            if (outputByteArrayOutputStream != null) {
                try {
                    outputByteArrayOutputStream.close();
                } catch (IOException e1) {
                }
            }
            // The original cause is not attached; callers only get this message.
            throw new IllegalArgumentException("Could not transform configuration to String");
        }
        return xml;
    }
}
