package com.dortedex.lib.vapix3.nvr.network;

import bolts.CancellationToken;
import bolts.Continuation;
import bolts.Task;

import com.dortedex.lib.vapix3.InvalidRequestVapixException;
import com.dortedex.lib.vapix3.InvalidServerResponseVapixException;
import com.dortedex.lib.vapix3.VapixDevice;
import com.dortedex.lib.vapix3.internal.cgi.CgiClient;
import com.dortedex.lib.vapix3.nvr.GeneralSuccessResponseParser;

import java.util.Map;

public class NvrNetworkClient {
  /**
   * Paths are relative to the device and are resolved by the CGI client.
   */
  private static final String SET_NTP_CGI_PATH = "axis-cgi/nvr/network/setntpconfig.cgi";
  private static final String GET_NTP_CGI_PATH = "axis-cgi/nvr/network/getntpconfig.cgi";
  private static final String GET_IPV4_CONFIGURATION_CGI_PATH = "axis-cgi/nvr/network/getipv4config.cgi";
  private static final String GET_IPV6_CONFIGURATION_CGI_PATH = "axis-cgi/nvr/network/getipv6config.cgi";

  private final CgiClient cgiClient;
  private final GeneralSuccessResponseParser generalSuccessResponseParser;

  public NvrNetworkClient() {
    this(new CgiClient());
  }

  public NvrNetworkClient(CgiClient cgiClient) {
    this.cgiClient = cgiClient;
    // NVR errors from set calls are mapped to network-specific exceptions through this factory.
    this.generalSuccessResponseParser = new GeneralSuccessResponseParser(new ResponseParser.NetworkExceptionFactory());
  }

  /**
   * Asynchronously gets the NTP configuration of an Axis NVR.
   *
   * @param device The device from which to get the NTP configuration.
   * @param cancellationToken A token for cancelling the task.
   * @return The task that will complete with the NTP configuration.
   */
  public Task<NvrNtpConfigurationResponse> getNtpConfigurationAsync(VapixDevice device,
                                                                    CancellationToken cancellationToken) {
    Map<String, String> parameters = RequestBuilder.makeGetNtpRequest();
    return cgiClient.getDataAsync(device, GET_NTP_CGI_PATH, parameters, cancellationToken)
      .onSuccess(new Continuation<byte[], NvrNtpConfigurationResponse>() {
        @Override
        public NvrNtpConfigurationResponse then(Task<byte[]> task)
          throws InvalidServerResponseVapixException, InvalidRequestVapixException {
          // Decodes with the platform default charset.
          String responseBody = new String(task.getResult());
          // A new parser is created per response, so no parser state is shared across concurrent
          // tasks.
          ResponseParser parser = new ResponseParser();
          return parser.parseNtpConfigurationResponse(responseBody);
        }
      });
  }

  /**
   * Asynchronously sets the NTP configuration of an Axis NVR.
   *
   * @param device The device for which to set the NTP configuration.
   * @param useNtp Whether to use NTP or not.
   * @param ntpAddress The NTP address to set, or null to leave it out of the request.
   * @param ntpAddressDhcp Whether NTP address should be fetched via DHCP.
   * @param cancellationToken A token for cancelling the task.
   * @return The task that will complete after the NTP configuration has been set.
   */
  public Task<Void> setNtpConfigurationAsync(VapixDevice device, boolean useNtp, String ntpAddress,
                                             boolean ntpAddressDhcp, CancellationToken cancellationToken) {
    // A null ntpAddress omits the ntpaddr parameter entirely, which differs from sending an empty
    // value.
    Map<String, String> parameters = RequestBuilder.makeSetNtpRequest(useNtp, ntpAddress, ntpAddressDhcp);
    return cgiClient.getDataAsync(device, SET_NTP_CGI_PATH, parameters, cancellationToken)
      .onSuccess(new Continuation<byte[], Void>() {
        @Override
        public Void then(Task<byte[]> task) throws InvalidServerResponseVapixException, InvalidRequestVapixException {
          String responseBody = new String(task.getResult());
          // The set call returns no data. Validation throws on an error response, which faults the
          // task, so reaching null means the device reported success.
          generalSuccessResponseParser.validateNvrResponse(responseBody);
          return null;
        }
      });
  }

  /**
   * Asynchronously gets the current configuration of IPv4 from an Axis NVR.
   *
   * @param device The device from which to get the IPv4 configuration.
   * @param cancellationToken A token for cancelling the task.
   * @return The task that will complete with the IPv4 configuration.
   */
  public Task<NvrIpv4Configuration> getNvrIpv4ConfigurationAsync(VapixDevice device,
                                                                        CancellationToken cancellationToken) {
    Map<String, String> parameters = RequestBuilder.makeGetIpv4ConfigurationRequest();
    return cgiClient.getDataAsync(device, GET_IPV4_CONFIGURATION_CGI_PATH, parameters, cancellationToken)
      .onSuccess(new Continuation<byte[], NvrIpv4Configuration>() {
        @Override
        public NvrIpv4Configuration then(Task<byte[]> task)
          throws InvalidServerResponseVapixException, InvalidRequestVapixException {
          String responseBody = new String(task.getResult());
          // Throws InvalidServerResponseVapixException or InvalidRequestVapixException on a bad or
          // error response, which faults the returned task.
          return new ResponseParser().parseIpv4ConfigurationResponse(responseBody);
        }
      });
  }

  /**
   * Asynchronously gets the current configuration of IPv6 from an Axis NVR.
   *
   * @param device The device from which to get the IPv6 configuration.
   * @param cancellationToken A token for cancelling the task.
   * @return The task that will complete with the IPv6 configuration.
   */
  public Task<NvrIpv6Configuration> getNvrIpv6ConfigurationAsync(VapixDevice device,
                                                                      CancellationToken cancellationToken) {
    Map<String, String> parameters = RequestBuilder.makeGetIpv6ConfigurationRequest();
    return cgiClient.getDataAsync(device, GET_IPV6_CONFIGURATION_CGI_PATH, parameters, cancellationToken)
      .onSuccess(new Continuation<byte[], NvrIpv6Configuration>() {
        @Override
        public NvrIpv6Configuration then(Task<byte[]> task)
          throws InvalidServerResponseVapixException, InvalidRequestVapixException {
          String responseBody = new String(task.getResult());
          // Parsed the same way as IPv4, but the IPv6 root is strict, so unexpected elements fail
          // the parse.
          return new ResponseParser().parseIpv6ConfigurationResponse(responseBody);
        }
      });
  }
}
