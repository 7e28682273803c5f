package com.dortedex.stubs.portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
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
 * <li>param.cgi: action=list&amp;group=NAME,NAME (names ignore case);</li>
 * <li>jpg/image.cgi: a snapshot (PNG) of resolution=WxH.</li>
 * </ul>
 */
final class CameraHandler implements HttpHandler {

    private static final double WIDEST_VIEW_DEGREES = 60;
    private static final int MAX_ZOOM = 9999;

    private final PortalStandIn portal;

    CameraHandler(PortalStandIn portal) {
        this.portal = portal;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/", 4);
        PortalData.Device device;
        synchronized (portal) {
            device = parts.length < 4 ? null : portal.data.accounts.stream().map(account -> PortalData.device(account, parts[2]))
                    .filter(Objects::nonNull).findFirst().orElse(null);
        }
        if (device == null || !parts[3].startsWith("axis-cgi/")) {
            PortalStandIn.sendText(exchange, 404, "Not found\n");
        } else if (!device.connected) {
            PortalStandIn.sendText(exchange, 503, "Device not connected\n");
        } else if (parts[3].equals("axis-cgi/audio/transmit.cgi")) {
            transmit(exchange, device);
        } else {
            Map<String, String> params = PortalStandIn.parseQuery(exchange.getRequestURI().getRawQuery());
            if (exchange.getRequestMethod().equals("POST")) {
                params.putAll(PortalStandIn.parseQuery(PortalStandIn.readBody(exchange).trim()));
            }
            try {
                switch (parts[3].substring("axis-cgi/".length())) {
                    case "com/ptz.cgi" -> PortalStandIn.sendText(exchange, 200, ptz(device, params));
                    case "param.cgi" -> PortalStandIn.sendText(exchange, 200, param(device, params));
                    case "jpg/image.cgi" -> {
                        PortalData.Source source = source(device, params);
                        String[] size = params.getOrDefault("resolution", source.recordingProfile().resolution).split("x");
                        byte[] png = Media.png(Integer.parseInt(size[0]), Integer.parseInt(size[1]), source.id);
                        // This stub answers with a PNG, whereas the camera's jpg/image.cgi returns
                        // a JPEG.
                        PortalStandIn.send(exchange, 200, "image/png", png);
                    }
                    default -> PortalStandIn.sendText(exchange, 404, "No such CGI: " + parts[3] + "\n");
                }
            } catch (RuntimeException e) {
                PortalStandIn.sendText(exchange, 400, "Error: " + e.getMessage() + "\n");
            }
        }
    }

    private static PortalData.Source source(PortalData.Device device, Map<String, String> params) {
        PortalData.Source source = device.source(Integer.parseInt(params.getOrDefault("camera", "1")));
        if (source == null) {
            throw new IllegalArgumentException("no camera " + params.get("camera"));
        }
        return source;
    }

    /**
     * Moves the camera: centering turns it by the point's offset from the middle of the image,
     * over a view 60 degrees wide at zoom 1 and narrower as it zooms in.
     */
    private String ptz(PortalData.Device device, Map<String, String> params) {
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
                source.presets.forEach(preset -> answer.append("presetposno").append(preset.id).append('=').append(preset.name).append('\n'));
            }
        }
        return answer.toString();
    }

    /** Counts the audio bytes as they come; the body ends when the client stops sending. */
    private void transmit(HttpExchange exchange, PortalData.Device device) throws IOException {
        if (!exchange.getRequestMethod().equals("POST") || !device.playsAudio()) {
            PortalStandIn.sendText(exchange, 403, "Audio transmit not possible\n");
            return;
        }
        AtomicLong counter = portal.transmitCounter(device.id);
        byte[] buffer = new byte[4096];
        try (InputStream in = exchange.getRequestBody()) {
            for (int read = in.read(buffer); read != -1; read = in.read(buffer)) {
                counter.addAndGet(read);
            }
            PortalStandIn.send(exchange, 204, null, null);
        } catch (IOException e) {
            exchange.close();
        }
    }

    /** Lists the named parameters; an unknown one gets an error line. */
    private static String param(PortalData.Device device, Map<String, String> params) {
        if (!params.getOrDefault("action", "").equals("list")) {
            throw new IllegalArgumentException("unknown action " + params.get("action"));
        }
        Map<String, String> values = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        values.putAll(Map.of("Properties.System.SerialNumber", device.id, "Properties.Firmware.Version", device.version,
                "Brand.ProdShortName", device.model, "Network.HostName", device.name, "System.HTTPAuthRTSPOverHTTP", "false"));
        StringBuilder answer = new StringBuilder();
        for (String group : params.getOrDefault("group", "").split(",")) {
            String name = group.replaceFirst("(?i)^root\\.", "");
            answer.append(values.containsKey(name) ? "root." + name + "=" + values.get(name)
                    : "# Error: Error -1 getting param in group '" + name + "'").append('\n');
        }
        return answer.toString();
    }
}
