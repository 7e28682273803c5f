package com.dortedex.stubs.portal;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;

/**
 * Stand-in of the hosting service ("portal") for local runs and tests. It serves over HTTPS on
 * localhost, with the certificate in stubs/portal/portal-keystore.p12:
 * <ul>
 * <li>/api/ the REST API (JSON:API): login, logout, passwordReset, communicationChannels;</li>
 * <li>/portal/ the legacy portal (*.php with action a=...);</li>
 * <li>/camera/DEVICE/axis-cgi/... the camera side reached through the proxy URLs it hands out;</li>
 * <li>/video/ the video that the stream URLs name (VideoStreamHandler).</li>
 * </ul>
 * Accounts, sites and devices come from portal-data.json; sessions and every change are kept in
 * memory by this instance only.
 */
public final class PortalStandIn {

    /** Password of portal-keystore.p12 and of truststore.p12. */
    public static final String STORE_PASSWORD = "portal-stand-in";
    static final String SESSION_HEADER = "x-avhs-authentication";
    private static final Gson GSON = new Gson();

    final PortalData data;
    private final long startMillis;
    private final HttpsServer server;
    private final ExecutorService executor;

    private final Map<String, PortalData.Account> sessions = new HashMap<>();
    private final Map<String, double[]> ptzPositions = new HashMap<>();
    private final Map<String, List<Integer>> presetsCalled = new HashMap<>();
    private final Map<String, AtomicLong> transmittedBytes = new HashMap<>();
    private final Map<String, List<String>> outputPulses = new HashMap<>();
    private final Map<String, List<Channel>> channels = new HashMap<>();
    private long nextId = 1;

    record Channel(String id, String channelType, String name, String value) {
    }

    private PortalStandIn(int port) throws Exception {
        startMillis = System.currentTimeMillis() / 1000 * 1000;
        data = PortalData.load(startMillis);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(createSslContext()) {
            /**
             * TLS 1.2 preferring RSA key exchange: the JDK's TLS makes its ephemeral keys with the
             * first security provider, and Conscrypt, which Robolectric puts first, refuses that.
             */
            @Override
            public void configure(HttpsParameters parameters) {
                SSLParameters ssl = getSSLContext().getDefaultSSLParameters();
                String[] suites = ssl.getCipherSuites();
                Arrays.sort(suites, Comparator.comparing(suite -> !suite.startsWith("TLS_RSA_WITH_AES")));
                ssl.setCipherSuites(suites);
                ssl.setUseCipherSuitesOrder(true);
                ssl.setProtocols(new String[] {"TLSv1.2"});
                parameters.setSSLParameters(ssl);
            }
        });
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "portal-stand-in");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/api/", new RestHandler(this));
        server.createContext("/portal/", new LegacyHandler(this));
        server.createContext("/camera/", new CameraHandler(this));
        server.createContext("/video/", new VideoStreamHandler());
        server.start();
    }

    /** Starts a new instance on the port, or on any free port for 0. */
    public static PortalStandIn start(int port) {
        try {
            return new PortalStandIn(port);
        } catch (Exception e) {
            throw new IllegalStateException("Could not start the portal stand-in", e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The provider address the app logs in to, such as localhost:8443. */
    public String getProviderAddress() {
        return "localhost:" + getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        PortalStandIn portal = start(Integer.getInteger("portal.port", 8443));
        System.out.println("Portal stand-in on https://" + portal.getProviderAddress() + "/");
        Thread.currentThread().join();
    }

    /** The server key is read with the JDK's own TLS provider, whatever providers a test adds. */
    private static SSLContext createSslContext() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        Path path = Paths.get(System.getProperty("portal.keystore", "stubs/portal/portal-keystore.p12"));
        try (InputStream in = Files.newInputStream(path)) {
            keyStore.load(in, STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keyManagers.init(keyStore, STORE_PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(keyManagers.getKeyManagers(), null, null);
        // Robolectric puts Conscrypt first among the security providers, and the JDK's TLS cannot
        // set up its named groups with Conscrypt's EC parameters; it is set up once without it.
        Provider conscrypt = Security.getProvider("Conscrypt");
        int position = Arrays.asList(Security.getProviders()).indexOf(conscrypt) + 1;
        if (conscrypt != null) {
            Security.removeProvider(conscrypt.getName());
        }
        try {
            context.createSSLEngine();
        } finally {
            if (conscrypt != null) {
                Security.insertProviderAt(conscrypt, position);
            }
        }
        return context;
    }

    // ---- Test hooks ----

    /** The moment, in whole seconds, that the event times in portal-data.json are counted from. */
    public long getStartMillis() {
        return startMillis;
    }

    /** Changes the password of the user; the user's sessions end. */
    public synchronized void setPassword(String username, String password) {
        PortalData.Account account = data.account(username);
        if (account == null) {
            throw new IllegalArgumentException("No such user: " + username);
        }
        account.password = password;
        sessions.values().removeIf(sessionAccount -> sessionAccount == account);
    }

    /** Removes the site, with its devices, from whichever account holds it. */
    public synchronized boolean removeSite(int siteId) {
        boolean removed = false;
        for (PortalData.Account account : data.accounts) {
            removed |= account.sites.removeIf(site -> site.id == siteId);
        }
        return removed;
    }

    /** Ends every session, as when sessions time out on the server. */
    public synchronized void expireSessions() {
        sessions.clear();
    }

    /** The arm setting of the alarm zone: armed, disarmed or schedule; null for no such zone. */
    public synchronized String getArmSetting(String alarmZoneId) {
        return data.accounts.stream().map(account -> PortalData.zone(account, alarmZoneId)).filter(Objects::nonNull)
                .map(zone -> zone.armSetting).findFirst().orElse(null);
    }

    /** Pan and tilt in degrees and zoom (1 to 9999) of the camera (1-based) of the device. */
    public synchronized double[] getPtzPosition(String deviceId, int camera) {
        return ptzPosition(deviceId, camera).clone();
    }

    /** The preset numbers the device was sent to, in order. */
    public synchronized List<Integer> getPresetsCalled(String deviceId) {
        return new ArrayList<>(presetsCalled.getOrDefault(deviceId, List.of()));
    }

    /** Bytes of audio received for the device so far. */
    public synchronized long getTransmittedAudioBytes(String deviceId) {
        AtomicLong count = transmittedBytes.get(deviceId);
        return count == null ? 0 : count.get();
    }

    /** The pulses set on the device's outputs, each as "PORT:ACTION", e.g. "1:/5000\". */
    public synchronized List<String> getOutputPulses(String deviceId) {
        return new ArrayList<>(outputPulses.getOrDefault(deviceId, List.of()));
    }

    /** The values (push tokens) of the user's communication channels. */
    public synchronized List<String> getCommunicationChannels(String username) {
        return channels.getOrDefault(username.toLowerCase(), List.of()).stream().map(Channel::value).toList();
    }

    // ---- State used by the handlers ----

    synchronized String newId(String prefix) {
        return prefix + (nextId++);
    }

    synchronized String login(String username, String password) {
        PortalData.Account account = data.account(username);
        if (account == null || !account.password.equals(password)) {
            return null;
        }
        String token = account.userId + "." + UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, account);
        return token;
    }

    synchronized PortalData.Account session(HttpExchange exchange) {
        String token = exchange.getRequestHeaders().getFirst(SESSION_HEADER);
        return token == null ? null : sessions.get(token);
    }

    synchronized void logout(HttpExchange exchange) {
        sessions.remove(exchange.getRequestHeaders().getFirst(SESSION_HEADER));
    }

    synchronized double[] ptzPosition(String deviceId, int camera) {
        return ptzPositions.computeIfAbsent(deviceId + ":" + camera, key -> new double[] {0, 0, 1});
    }

    synchronized void presetCalled(String deviceId, int preset) {
        presetsCalled.computeIfAbsent(deviceId, key -> new ArrayList<>()).add(preset);
    }

    synchronized AtomicLong transmitCounter(String deviceId) {
        return transmittedBytes.computeIfAbsent(deviceId, key -> new AtomicLong());
    }

    synchronized void outputPulse(String deviceId, int port, String action) {
        outputPulses.computeIfAbsent(deviceId, key -> new ArrayList<>()).add(port + ":" + action);
    }

    synchronized List<Channel> channels(PortalData.Account account) {
        return channels.computeIfAbsent(account.username.toLowerCase(), key -> new ArrayList<>());
    }

    // ---- HTTP helpers ----

    static String readBody(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Decodes a query or form string; a key without value maps to "". */
    static Map<String, String> parseQuery(String query) {
        Map<String, String> result = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) {
            return result;
        }
        for (String pair : query.split("&")) {
            int equals = pair.indexOf('=');
            String key = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            result.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return result;
    }

    static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        if (contentType != null) {
            exchange.getResponseHeaders().set("Content-Type", contentType);
        }
        if (body == null || body.length == 0) {
            exchange.sendResponseHeaders(status, -1);
        } else {
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    static void sendText(HttpExchange exchange, int status, String text) throws IOException {
        send(exchange, status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    static byte[] utf8(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    /** A JSON object of name, value pairs; values are JSON elements or what Gson turns into JSON. */
    static JsonObject obj(Object... namesAndValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            Object value = namesAndValues[i + 1];
            object.add((String) namesAndValues[i], value instanceof JsonElement element ? element : GSON.toJsonTree(value));
        }
        return object;
    }
}
