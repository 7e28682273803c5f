package com.dortedex.lib.vapix3.nvr.disk;

import bolts.CancellationToken;
import bolts.Continuation;
import bolts.Task;

import com.dortedex.lib.vapix3.InvalidServerResponseVapixException;
import com.dortedex.lib.vapix3.VapixDevice;
import com.dortedex.lib.vapix3.internal.cgi.CgiClient;

import java.util.Collection;
import java.util.Map;

/**
 * A client that can perform calls related to the NVR disk API.
 */
public class NvrDiskClient {
  private final CgiClient cgiClient;

  public NvrDiskClient() {
    this(new CgiClient());
  }

  public NvrDiskClient(CgiClient cgiClient) {
    this.cgiClient = cgiClient;
  }

  /**
   * Asynchronously gets a listing of the disks on an NVR.
   *
   * @param device The device from which to get the disks.
   * @param cancellationToken A token for cancelling the task.
   * @return The task that will complete with the listing the disks.
   */
  public Task<Collection<NvrListedDiskResponse>> listDisksAsync(VapixDevice device,
                                                                CancellationToken cancellationToken) {
    // The only parameter is the schema version, so the request carries no per-call state.
    Map<String, String> parameters = RequestBuilder.makeListDisksRequest();
    // onSuccess runs only if the download succeeded; a faulted or cancelled fetch passes through
    // unchanged.
    return cgiClient.getDataAsync(device, NvrDiskApi.LIST_CGI_PATH, parameters, cancellationToken)
      .onSuccess(new Continuation<byte[], Collection<NvrListedDiskResponse>>() {
        @Override
        public Collection<NvrListedDiskResponse> then(Task<byte[]> task)
          throws InvalidServerResponseVapixException {
          // Decodes with the platform default charset, so non-ASCII content depends on the
          // runtime's default encoding.
          String responseBody = new String(task.getResult());
          // Parse failures surface as a faulted task carrying InvalidServerResponseVapixException,
          // because onSuccess captures exceptions thrown here.
          return ResponseParser.parseListResponse(responseBody);
        }
      });
  }
}
