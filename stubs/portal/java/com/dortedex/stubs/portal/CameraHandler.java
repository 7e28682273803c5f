package com.dortedex.stubs.portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in of the hosting service for local runs and tests: the camera side that the proxy URLs
 * lead to, /camera/DEVICE/axis-cgi/CGI. Parameters come from the query and, for POST, from the
 * form body.
 * <ul>
 * <li>com/ptz.cgi: center=x,y (with imagewidth, imageheight), rzoom=steps, gotoserverpresetno=n,
 * query=position and query=presetposcam, for camera=n (1-based); the position is kept per camera;</li>
 * <li>audio/transmit.cgi: takes the posted audio (mu-law) and counts its bytes as they arrive;</li>
 * <li>param.cgi: action=list&amp;group=A,B and action=update&amp;NAME=VALUE;</li>
 * <li>jpg/image.cgi: a snapshot (PNG) of resolution=WxH.</li>
 * </ul>
 */
final class CameraHandler implements HttpHandler {

    private static final double WIDEST_VIEW_DEGREES = 60;
    private static final int MAX_ZOOM = 9999;

    private final PortalStandIn portal;
    private final Map<String, Map<String, String>> parameters = new HashMap<>();

    CameraHandler(PortalStandIn portal) {
        this.portal = portal;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/", 4);
        String cgi = parts.length == 4 ? parts[3] : "";
        PortalData.Device device = parts.length == 4 ? device(parts[2]) : null;
        if (device == null || !cgi.startsWith("axis-cgi/")) {
            PortalStandIn.sendText(exchange, 404, "Not found\n");
            return;
        }
        if (!device.connected) {
            PortalStandIn.sendText(exchange, 503, "Device not connected\n");
            return;
        }
        cgi = cgi.substring("axis-cgi/".length());
        if (cgi.equals("audio/transmit.cgi")) {
            transmit(exchange, device);
            return;
        }
        Map<String, String> params = PortalStandIn.parseQuery(exchange.getRequestURI().getRawQuery());
        if (exchange.getRequestMethod().equals("POST")) {
            String form = new String(PortalStandIn.readBody(exchange), StandardCharsets.UTF_8).trim();
            params.putAll(PortalStandIn.parseQuery(form));
        }
        try {
            switch (cgi) {
                case "com/ptz.cgi":
                    ptz(exchange, device, params);
                    break;
                case "param.cgi":
                    param(exchange, device, params);
                    break;
                case "jpg/image.cgi":
                    image(exchange, device, params);
                    break;
                default:
                    PortalStandIn.sendText(exchange, 404, "No such CGI: " + cgi + "\n");
            }
        } catch (RuntimeException e) {
            PortalStandIn.sendText(exchange, 400, "Error: " + e.getMessage() + "\n");
        }
    }

    private PortalData.Device device(String deviceId) {
        synchronized (portal) {
            for (PortalData.Account account : portal.data.accounts) {
                PortalData.Device device = PortalData.device(account, deviceId);
                if (device != null) {
                    return device;
                }
            }
            return null;
        }
    }

    private static PortalData.Source source(PortalData.Device device, Map<String, String> params) {
        PortalData.Source source = device.source(Integer.parseInt(params.getOrDefault("camera", "1")));
        if (source == null) {
            throw new IllegalArgumentException("no camera " + params.get("camera"));
        }
        return source;
    }

    private void ptz(HttpExchange exchange, PortalData.Device device, Map<String, String> params) throws IOException {
        PortalData.Source source = source(device, params);
        if (!source.mechanicalPtz && !source.digitalPtz) {
            throw new IllegalArgumentException("PTZ is not supported by camera " + source.id);
        }
        StringBuilder answer = new StringBuilder();
        synchronized (portal) {
            double[] position = portal.ptzPosition(device.id, source.id);
            if (params.containsKey("center")) {
                String[] point = params.get("center").split(",");
                PortalData.Profile recording = source.recordingProfile();
                double width = Double.parseDouble(params.getOrDefault("imagewidth", String.valueOf(recording.width())));
                double height = Double.parseDouble(params.getOrDefault("imageheight", String.valueOf(recording.height())));
                double view = WIDEST_VIEW_DEGREES / (1 + (position[2] - 1) / (MAX_ZOOM - 1) * 29);
                double pan = position[0] + (Double.parseDouble(point[0]) / width - 0.5) * view;
                position[0] = pan > 180 ? pan - 360 : pan < -180 ? pan + 360 : pan;
                double tilt = position[1] - (Double.parseDouble(point[1]) / height - 0.5) * view * height / width;
                position[1] = Math.max(-90, Math.min(90, tilt));
            }
            if (params.containsKey("rzoom")) {
                position[2] = Math.max(1, Math.min(MAX_ZOOM, position[2] + Integer.parseInt(params.get("rzoom"))));
            }
            if (params.containsKey("gotoserverpresetno")) {
                int number = Integer.parseInt(params.get("gotoserverpresetno"));
                PortalData.Preset preset = source.presets.stream().filter(p -> p.id == number).findFirst()
                        .orElseThrow(() -> new IllegalArgumentException("no preset " + number));
                position[0] = preset.pan;
                position[1] = preset.tilt;
                position[2] = preset.zoom;
                portal.presetCalled(device.id, number);
            }
            String query = params.getOrDefault("query", "");
            if (query.equals("position")) {
                answer.append(String.format(Locale.US, "pan=%.4f\ntilt=%.4f\nzoom=%d\n",
                        position[0], position[1], Math.round(position[2])));
            } else if (query.equals("presetposcam")) {
                for (PortalData.Preset preset : source.presets) {
                    answer.append("presetposno").append(preset.id).append('=').append(preset.name).append('\n');
                }
            }
            if (params.containsKey("info")) {
                answer.append("camera=").append(source.id).append("\nmechanical=").append(source.mechanicalPtz)
                        .append("\ndigital=").append(source.digitalPtz).append("\nzoom.max=").append(MAX_ZOOM).append('\n');
            }
        }
        if (answer.length() == 0) {
            PortalStandIn.send(exchange, 204, null, null);
        } else {
            PortalStandIn.sendText(exchange, 200, answer.toString());
        }
    }

    /** Counts the audio bytes as they come; the body ends when the client stops sending. */
    private void transmit(HttpExchange exchange, PortalData.Device device) throws IOException {
        if (!exchange.getRequestMethod().equals("POST") || !device.playsAudio()) {
            PortalStandIn.sendText(exchange, exchange.getRequestMethod().equals("POST") ? 403 : 405,
                    "Audio transmit not possible\n");
            return;
        }
        AtomicLong counter = portal.transmitCounter(device.id);
        byte[] buffer = new byte[4096];
        try (InputStream in = exchange.getRequestBody()) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                counter.addAndGet(read);
            }
            PortalStandIn.send(exchange, 204, null, null);
        } catch (IOException e) {
            exchange.close();
        }
    }

    /** Lists groups (a name or a prefix of names) or updates names; names ignore case. */
    private void param(HttpExchange exchange, PortalData.Device device, Map<String, String> params) throws IOException {
        StringBuilder answer = new StringBuilder();
        synchronized (parameters) {
            Map<String, String> values = parameters.computeIfAbsent(device.id, id -> {
                Map<String, String> initial = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
                initial.put("Properties.System.SerialNumber", device.id);
                initial.put("Properties.Firmware.Version", device.version);
                initial.put("Brand.ProdShortName", device.model);
                initial.put("Network.HostName", device.name);
                initial.put("System.HTTPAuthRTSPOverHTTP", "false");
                return initial;
            });
            String action = params.getOrDefault("action", "");
            if (action.equals("list")) {
                for (String group : params.getOrDefault("group", "").split(",")) {
                    String name = group.replaceFirst("(?i)^root\\.", "");
                    int before = answer.length();
                    if (values.containsKey(name)) {
                        answer.append("root.").append(name).append('=').append(values.get(name)).append('\n');
                    } else {
                        values.forEach((key, value) -> {
                            if (key.toLowerCase(Locale.US).startsWith(name.toLowerCase(Locale.US) + ".")) {
                                answer.append("root.").append(key).append('=').append(value).append('\n');
                            }
                        });
                    }
                    if (answer.length() == before) {
                        answer.append("# Error: Error -1 getting param in group '").append(name).append("'\n");
                    }
                }
            } else if (action.equals("update")) {
                params.forEach((key, value) -> {
                    if (!key.equals("action")) {
                        values.put(key.replaceFirst("(?i)^root\\.", ""), value);
                    }
                });
                answer.append("OK\n");
            } else {
                throw new IllegalArgumentException("unknown action " + action);
            }
        }
        PortalStandIn.sendText(exchange, 200, answer.toString());
    }

    private void image(HttpExchange exchange, PortalData.Device device, Map<String, String> params) throws IOException {
        PortalData.Source source = source(device, params);
        PortalData.Profile recording = source.recordingProfile();
        String[] size = params.getOrDefault("resolution", recording.resolution).split("x");
        byte[] png = Media.png(Integer.parseInt(size[0]), Integer.parseInt(size[1]), source.id);
        PortalStandIn.send(exchange, 200, "image/png", png);
    }
}
