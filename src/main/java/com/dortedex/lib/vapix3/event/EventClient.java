package com.dortedex.lib.vapix3.event;

import bolts.CancellationToken;
import bolts.Task;

import com.dortedex.lib.vapix3.VapixDevice;
import com.dortedex.lib.vapix3.VapixException;
import com.dortedex.lib.vapix3.internal.cgi.CgiClient;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Client for the VAPIX event service. For now, it offers access to retrieving the event instances that are available.
 * The developer can create topic filters by manually using the {@link TopicFilter} class.
 */
public class EventClient {

    /**
     * Shared by every binding this client creates; each call to getEventInstancesAsync builds a
     * fresh binding around it.
     */
    private final CgiClient cgiClient;

    /**
     * Constructor for when you don't want to inject the SDK.
     */
    public EventClient() {
        this(new CgiClient());
    }

    /**
     * Constructor for when you instantiate the SDK manually (for instance for SDK testing and/or injection).
     *
     * @param cgiClient A CgiClient instance.
     */
    public EventClient(CgiClient cgiClient) {
        this.cgiClient = cgiClient;
    }

    /**
     * Retrieves the list of available event instances from the device.
     *
     * @param device The (VAPIX3 capable) device to retrieve the instances from.
     * @param ct The cancellation token (nullable).
     * @return The parsed root topics.
     */
    public Task<List<VapixTopic>> getEventInstancesAsync(final VapixDevice device, final CancellationToken ct) {
        // The SOAP request and the parsing both run on a background thread, so a VapixException
        // thrown inside call() surfaces as the task's error rather than being thrown to the
        // caller.
        return Task.callInBackground(new Callable<List<VapixTopic>>() {
            @Override
            public List<VapixTopic> call() throws VapixException {
                EventServiceBinding binding = new EventServiceBinding(cgiClient, device, ct);
                // The binding is created per call so that the device and cancellation token of
                // this request are bound into its transport.
                return ResponseParser.parseTopics(binding.GetEventInstances().any);
            }
        });
    }
}
