package com.dortedex.lib.vapix3.disks.networkshare;

import bolts.CancellationToken;
import bolts.Continuation;
import bolts.Task;

import com.dortedex.lib.vapix3.InvalidRequestVapixException;
import com.dortedex.lib.vapix3.InvalidServerResponseVapixException;
import com.dortedex.lib.vapix3.VapixDevice;
import com.dortedex.lib.vapix3.internal.cgi.CgiClient;

import java.util.List;
import java.util.Map;

/**
 * Manages network shares of Axis devices.
 */
public class NetworkShareClient {

        /* package */static final String ADD_NETWORK_SHARE_CGI_PATH = "/axis-cgi/disks/networkshare/add.cgi";
        /* package */static final String MODIFY_NETWORK_SHARE_CGI_PATH =
                "/axis-cgi/disks/networkshare/modify.cgi";
        /* package */static final String BIND_NETWORK_SHARE_CGI_PATH = "/axis-cgi/disks/networkshare/bind.cgi";
        /* package */static final String UNBIND_NETWORK_SHARE_CGI_PATH =
                "/axis-cgi/disks/networkshare/unbind.cgi";
        /* package */static final String LIST_NETWORK_SHARES_CGI_PATH =
                "/axis-cgi/disks/networkshare/list.cgi";

        private final CgiClient cgiClient;

        /**
         * Create a new client.
         */
        public NetworkShareClient() {
                // Each client built this way gets its own CgiClient instead of sharing one.
                this(new CgiClient());
        }

        /**
         * Create a new client with a custom cgiClient. Only use if you know what you are doing.
         */
        public NetworkShareClient(CgiClient cgiClient) {
                // The given client is stored as is and used for every request; it must not be
                // null, because nothing here checks it.
                this.cgiClient = cgiClient;
        }

        /**
         * Add a new network share.
         *
         * @param device The device (including credentials) which should manage requests.
         * @param niceName The nice name that can be given to a share for user purpose
         *        (e.g. "Backup share").
         * @param address The IP address, domain name or NetBIOS name of the network share to be added.
         * @param share The name of the share (e.g. "Cams") or a path on the external server.
         * @param user The user name to login to the share.
         * @param pass The password to login to the share.
         * @return A task that resolves to the ID of the added share.
         */
        public Task<String> addNetworkShareAsync(VapixDevice device, String niceName, String address, String share, String user, String pass, CancellationToken cancellationToken) {
                Map<String, String> parameters =
                        RequestBuilder.makeAddNetworkShareRequest(niceName, address, share, user, pass);
                // onSuccess runs the parser only when the request task succeeded; a failed or
                // cancelled request passes its error or cancellation through unchanged. An
                // exception thrown by the parser becomes the fault of the returned task.
                return cgiClient
                        .getDataAsync(device, ADD_NETWORK_SHARE_CGI_PATH, parameters, cancellationToken)
                        .onSuccess(new Continuation<byte[], String>() {
                                @Override
                                public String then(Task<byte[]> task) throws InvalidServerResponseVapixException, InvalidRequestVapixException {
                                    // The body is decoded with the platform default charset, since
                                    // no charset is passed to the String constructor; non-ASCII
                                    // nice names or share names depend on that default.
                                    return NetworkShareResponseParser.parseAddNetworkShareResponse(new String(task.getResult()));
                                }
                        });
        }

        /**
         * Modify the details of an existing network share. Only the details given as non-null
         * parameters are modified.
         *
         * @param device The device (including credentials) which should manage requests.
         * @param shareId The ID of the share.
         * @param optionalNiceName Changes the 'nicename' parameter.
         * @param optionalAddress Changes the 'address' parameter.
         * @param optionalShare Changes the 'share' parameter.
         * @param optionalUser Changes the 'user' parameter.
         * @param optionalPass Changes the 'pass' parameter.
         * @return A task that completes when the share has been modified.
         */
        public Task<Void> modifyNetworkShareAsync(VapixDevice device, String shareId, String optionalNiceName, String optionalAddress,
                                                  String optionalShare, String optionalUser, String optionalPass, CancellationToken cancellationToken) {
                // Null optional values are left out of the request, so the device keeps those
                // details. The builder also always sends port "0", which takes part in every
                // modify request.
                Map<String, String> parameters =
                        RequestBuilder.makeModifyNetworkShareRequest(shareId, optionalNiceName,
                                optionalAddress, optionalShare, optionalUser, optionalPass);
                return cgiClient
                        .getDataAsync(device, MODIFY_NETWORK_SHARE_CGI_PATH, parameters, cancellationToken)
                        .onSuccess(new Continuation<byte[], Void>() {
                            @Override
                            public Void then(Task<byte[]> task) throws InvalidServerResponseVapixException, InvalidRequestVapixException {
                                // Success is judged only by the presence of a GeneralSuccess
                                // element; the body carries no data to return, so the task
                                // resolves to null.
                                NetworkShareResponseParser.validateModifyNetworkShareResponse(new String(task.getResult()));
                                return null;
                            }
                        });
        }

        /**
         * Bind an existing network share (optionally mount the share as well).
         *
         * @param device The device (including credentials) which should manage requests.
         * @param shareId The ID of the share.
         * @param mount If set to 'true' the network share is mounted directly after being bound.
         * @return A task that resolves to the ID of the bound disk.
         */
        public Task<String> bindNetworkShareAsync(VapixDevice device, String shareId, boolean mount, CancellationToken cancellationToken) {
                // The mount flag is sent as "yes" or "no", not as "true" or "false".
                Map<String, String> parameters =
                        RequestBuilder.makeBindNetworkShareRequest(shareId, mount);
                return cgiClient
                        .getDataAsync(device, BIND_NETWORK_SHARE_CGI_PATH, parameters, cancellationToken)
                        .onSuccess(new Continuation<byte[], String>() {
                            @Override
                            public String then(Task<byte[]> task) throws InvalidServerResponseVapixException, InvalidRequestVapixException {
                                // The returned string is the disk ID from BindSuccess, not the
                                // share ID that was passed in.
                                return NetworkShareResponseParser.parseBindNetworkShareResponse(new String(task.getResult()));
                            }
                        });
        }

        /**
         * Unbind/remove a network share.
         *
         * @param device The device (including credentials) which should manage requests.
         * @param shareId The ID of the share.
         * @return A task that completes when the share has been unbound.
         */
        public Task<Void> unbindNetworkShareAsync(VapixDevice device, String shareId, CancellationToken cancellationToken) {
                Map<String, String> parameters =
                        RequestBuilder.makeUnbindNetworkShareRequest(shareId);
                return cgiClient
                        .getDataAsync(device, UNBIND_NETWORK_SHARE_CGI_PATH, parameters, cancellationToken)
                        .onSuccess(new Continuation<byte[], Void>() {
                            @Override
                            public Void then(Task<byte[]> task) throws InvalidServerResponseVapixException, InvalidRequestVapixException {
                                // An error code in the unbind list, for example "400" when the
                                // share is still mounted, surfaces as
                                // InvalidRequestVapixException; any other code surfaces as
                                // InvalidServerResponseVapixException.
                                NetworkShareResponseParser.validateUnbindNetworkShareResponse(new String(task.getResult()));
                                return null;
                            }
                        });
        }

        /**
         * List all network shares of the device.
         *
         * @param device The device (including credentials) which should manage requests.
         * @return A task that resolves to the network shares of the device.
         */
        public Task<List<VapixNetworkShare>> listNetworkSharesAsync(VapixDevice device, CancellationToken cancellationToken) {
                // The request asks for shareid "all", so every share on the device is listed.
                Map<String, String> parameters =
                        RequestBuilder.makeListNetworkShareRequest();
                return cgiClient
                        .getDataAsync(device, LIST_NETWORK_SHARES_CGI_PATH, parameters, cancellationToken)
                        .onSuccessTask(new Continuation<byte[], Task<List<VapixNetworkShare>>>() {
                            @Override
                            public Task<List<VapixNetworkShare>> then(Task<byte[]> task) throws Exception {
                                return Task.forResult(NetworkShareResponseParser.parseListNetworkShareResponse(new String(task.getResult())));
                            }
                        });


        }
}
