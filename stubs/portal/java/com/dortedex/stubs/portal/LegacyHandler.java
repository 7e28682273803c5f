package com.dortedex.stubs.portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.dortedex.stubs.portal.PortalStandIn.obj;

/**
 * Stand-in of the hosting service for local runs and tests: the legacy portal under /portal/,
 * CONTROLLER.php?a=ACTION with a JSON body. Every answer is a JSON object with "feedback", whose
 * error name is ERR_NONE on success; a missing or unknown session header gets HTTP 401 with
 * ERR_NOT_AUTHENTICATED, other errors HTTP 400. Snapshots answer with a PNG image and
 * container_finalize with a zip of MP4 files.
 */
final class LegacyHandler implements HttpHandler {

    private static final String JSON = "application/json; charset=utf-8";
    private static final List<String> CONTROLLERS = List.of("public", "user", "site", "device", "stream_profile", "event", "media");

    private final PortalStandIn portal;
    /** Exports in the making: the account each belongs to and the parts of recordings asked for. */
    private final Map<String, Container> containers = new HashMap<>();

    LegacyHandler(PortalStandIn portal) {
        this.portal = portal;
    }

    private record Container(PortalData.Account owner, List<Clip> clips) {
    }

    private record Clip(PortalData.Source source, long fromMillis, long toMillis) {
    }

    private record Binary(String contentType, byte[] bytes) {
    }

    /** An error answer; its code is the name's place in ERRORS, its HTTP status 401 or 400. */
    @SuppressWarnings("serial")
    static final class PortalError extends Exception {
        final String name;

        PortalError(String name, String message) {
            super(message);
            this.name = name;
        }

        int status() {
            return name.equals("ERR_NOT_AUTHENTICATED") ? 401 : 400;
        }
    }

    private static final List<String> ERRORS = List.of("ERR_NONE", "ERR_NOT_AUTHENTICATED", "ERR_INVALID_CONTROLLER",
            "ERR_INVALID_ACTION", "ERR_INVALID_PARAMETER", "ERR_NOT_FOUND", "ERR_DEVICE_NOT_CONNECTED",
            "ERR_ACCESS_DENIED", "ERR_NOT_SUPPORTED", "ERR_NO_RECORDINGS");

    private static PortalError invalid(String message) {
        return new PortalError("ERR_INVALID_PARAMETER", message);
    }

    private static PortalError notFound(String message) {
        return new PortalError("ERR_NOT_FOUND", message);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String controller = path.endsWith(".php") ? path.substring("/portal/".length(), path.length() - 4) : path;
        Map<String, String> query = PortalStandIn.parseQuery(exchange.getRequestURI().getRawQuery());
        String text = PortalStandIn.readBody(exchange).trim();
        try {
            JsonObject body = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
            Object result;
            synchronized (portal) {
                result = dispatch(exchange, controller, query.getOrDefault("a", ""), query, body);
            }
            if (result instanceof Binary binary) {
                PortalStandIn.send(exchange, 200, binary.contentType(), binary.bytes());
            } else {
                JsonObject answer = (JsonObject) result;
                answer.add("feedback", feedback("ERR_NONE", null));
                PortalStandIn.send(exchange, 200, JSON, PortalStandIn.utf8(answer.toString()));
            }
        } catch (PortalError e) {
            sendError(exchange, e);
        } catch (RuntimeException e) {
            sendError(exchange, invalid(e.toString()));
        }
    }

    private static void sendError(HttpExchange exchange, PortalError error) throws IOException {
        JsonObject answer = obj("feedback", feedback(error.name, error.getMessage()));
        PortalStandIn.send(exchange, error.status(), JSON, PortalStandIn.utf8(answer.toString()));
    }

    private static JsonObject feedback(String name, String message) {
        JsonArray errors = new JsonArray();
        errors.add(obj("code", ERRORS.indexOf(name), "name", name));
        return obj("error", errors, "message", message == null ? List.of() : List.of(message));
    }

    private Object dispatch(HttpExchange exchange, String controller, String action, Map<String, String> query,
                            JsonObject body) throws PortalError {
        if (controller.equals("public") && action.equals("version")) {
            return obj("version", portal.data.version);
        }
        PortalData.Account account = portal.session(exchange);
        if (account == null) {
            throw new PortalError("ERR_NOT_AUTHENTICATED", "No valid session");
        }
        switch (controller + ":" + action) {
            case "user:retrieve": return obj("users", obj(account.userId, obj("username", account.username,
                    "email", account.email, "ip", exchange.getRemoteAddress().getAddress().getHostAddress(),
                    "acl", obj("site", account.rights))));
            case "site:retrieve": return sites(account, body);
            case "site:retrieve_alarm_zone": return alarmZones(account, body, false);
            case "site:update_arm_setting": return alarmZones(account, body, true);
            case "device:retrieve": return devices(account, body);
            case "device:retrieve_videosource": return videoSources(account, body);
            case "device:capabilities": return capabilities(account, body);
            case "device:get_relations": return relations(account, body);
            case "device:get_ptz_url": return proxyUrl(account, body, "com/ptz.cgi");
            case "device:get_audio_transmit_url": return proxyUrl(account, body, "audio/transmit.cgi");
            case "device:get_ptz_presets": return ptzPresets(account, body);
            case "device:get_snapshot": return snapshot(account, body);
            case "device:set_output_state": return outputState(account, body);
            case "stream_profile:retrieve": return streamProfiles(account, body);
            case "event:retrieve": return events(account, body);
            case "media:get_live": return live(account, body);
            case "media:get_playback": return playback(account, body);
            case "media:container_create": return containerCreate(account);
            case "media:container_add_videosource": return containerAdd(account, body);
            case "media:container_finalize": return containerFinalize(account, query.get("containerid"));
            default:
                if (!CONTROLLERS.contains(controller)) {
                    throw new PortalError("ERR_INVALID_CONTROLLER", "Unknown controller: " + controller);
                }
                throw new PortalError("ERR_INVALID_ACTION", "Unknown action: " + action);
        }
    }

    // ---- sites and alarm zones ----

    private JsonObject sites(PortalData.Account account, JsonObject body) {
        JsonObject sites = new JsonObject();
        for (PortalData.Site site : account.sites) {
            if (body.has("siteid") && body.get("siteid").getAsInt() != site.id) {
                continue;
            }
            JsonObject devices = new JsonObject();
            for (PortalData.Device device : site.devices) {
                devices.add(device.id, obj("id", device.id, "videosources", device.videoSources.size()));
            }
            sites.add(String.valueOf(site.id), obj("id", site.id, "name", site.name, "devices", devices));
        }
        return obj("sites", sites);
    }

    /** Lists the zones of the site or the one zone asked for, after setting arm_setting when asked to. */
    private JsonObject alarmZones(PortalData.Account account, JsonObject body, boolean update) throws PortalError {
        String right = update ? "update_arm_setting" : "retrieve_alarm_zone";
        if (!account.rights.contains(right)) {
            throw new PortalError("ERR_ACCESS_DENIED", "The user lacks the right " + right);
        }
        List<PortalData.Zone> zones = new ArrayList<>();
        if (body.has("alarmzoneid")) {
            PortalData.Zone zone = PortalData.zone(account, string(body, "alarmzoneid"));
            if (zone == null) {
                throw notFound("No such alarm zone");
            }
            zones.add(zone);
        } else {
            PortalData.Site site = PortalData.site(account, (int) number(body, "siteid"));
            if (site == null) {
                throw notFound("No such site");
            }
            zones.addAll(site.alarmZones);
        }
        if (update) {
            String setting = string(body, "arm_setting");
            if (!List.of("armed", "disarmed", "schedule").contains(setting)) {
                throw invalid("Unknown arm_setting: " + setting);
            }
            zones.forEach(zone -> zone.armSetting = setting);
        }
        JsonArray list = new JsonArray();
        for (PortalData.Zone zone : zones) {
            list.add(obj("alarmzoneid", zone.id, "name", zone.name, "armed", zone.isArmed(),
                    "arm_setting", zone.armSetting, "devices", zone.devices));
        }
        return obj("alarm_zones", list);
    }

    // ---- devices ----

    /** The user's devices named in deviceid, or all of them when none is named. */
    private static List<PortalData.Device> selectDevices(PortalData.Account account, JsonObject body) {
        List<String> ids = new ArrayList<>();
        JsonElement element = body.get("deviceid");
        if (element != null && element.isJsonArray()) {
            element.getAsJsonArray().forEach(id -> ids.add(id.getAsString()));
        } else if (element != null && !element.isJsonNull()) {
            ids.add(element.getAsString());
        }
        return PortalData.devices(account).filter(device -> ids.isEmpty() || ids.contains(device.id)).toList();
    }

    /** The one device named; it must be connected. */
    private static PortalData.Device connectedDevice(PortalData.Account account, String deviceId) throws PortalError {
        PortalData.Device device = PortalData.device(account, deviceId);
        if (device == null) {
            throw notFound("No such device: " + deviceId);
        }
        if (!device.connected) {
            throw new PortalError("ERR_DEVICE_NOT_CONNECTED", "Device not connected: " + deviceId);
        }
        return device;
    }

    private JsonObject devices(PortalData.Account account, JsonObject body) {
        JsonObject devices = new JsonObject();
        for (PortalData.Device device : selectDevices(account, body)) {
            devices.add(device.id, obj("id", device.id, "name", device.name, "siteid", String.valueOf(device.site.id),
                    "alarmzoneid", device.alarmZoneId(), "version", device.version, "model", device.model,
                    "type", device.type, "enabled", device.enabled, "connected", device.connected,
                    "lan_ip", device.lanIp, "wan_ip", device.wanIp, "ptz_digital_enabled", device.digitalPtz));
        }
        return obj("devices", devices);
    }

    /** A device without video sources is given as an empty array. */
    private JsonObject videoSources(PortalData.Account account, JsonObject body) {
        JsonObject devices = new JsonObject();
        for (PortalData.Device device : selectDevices(account, body)) {
            JsonObject sources = new JsonObject();
            for (PortalData.Source source : device.videoSources) {
                sources.add(String.valueOf(source.id),
                        obj("videosource", source.id, "name", source.name, "rotation", source.rotation));
            }
            devices.add(device.id, device.videoSources.isEmpty() ? new JsonArray() : obj("videosources", sources));
        }
        return obj("devices", devices);
    }

    private JsonObject capabilities(PortalData.Account account, JsonObject body) {
        JsonObject devices = new JsonObject();
        for (PortalData.Device device : selectDevices(account, body)) {
            JsonObject outputs = new JsonObject();
            device.outputs.forEach((name, port) -> outputs.add(String.valueOf(port), obj("id", port, "name", name)));
            JsonObject sources = new JsonObject();
            for (PortalData.Source source : device.videoSources) {
                sources.add(String.valueOf(source.id), obj("videosource", source.id,
                        "ptz", obj("mechanical", source.mechanicalPtz, "digital", source.digitalPtz)));
            }
            devices.add(device.id, obj("id", device.id, "type", device.type, "output", outputs,
                    "video", obj("videosources", sources)));
        }
        return obj("devices", devices);
    }

    private JsonObject relations(PortalData.Account account, JsonObject body) {
        JsonArray devices = new JsonArray();
        for (JsonElement element : body.getAsJsonArray("devices")) {
            PortalData.Device device = PortalData.device(account, element.getAsJsonObject().get("id").getAsString());
            if (device != null) {
                JsonArray speakers = new JsonArray();
                device.speakers.forEach(speaker -> speakers.add(obj("deviceid", speaker)));
                devices.add(obj("id", device.id, "related_speakers", speakers));
            }
        }
        return obj("devices", devices);
    }

    /** The proxy URL of a CGI on the device: PTZ needs PTZ support, audio a device that plays sound. */
    private JsonObject proxyUrl(PortalData.Account account, JsonObject body, String cgi) throws PortalError {
        PortalData.Device device = connectedDevice(account, string(body, "deviceid"));
        if (cgi.startsWith("com/") ? !device.supportsPtz() : !device.playsAudio()) {
            throw new PortalError("ERR_NOT_SUPPORTED", "Not supported by device " + device.id);
        }
        String url = "https://localhost:" + portal.getPort() + "/camera/" + device.id + "/axis-cgi/" + cgi;
        return obj("devices", obj(device.id, obj("url", url)));
    }

    private JsonObject ptzPresets(PortalData.Account account, JsonObject body) throws PortalError {
        PortalData.Device device = connectedDevice(account, string(body, "deviceid"));
        JsonObject sources = new JsonObject();
        for (PortalData.Source source : device.videoSources) {
            JsonObject presets = new JsonObject();
            source.presets.forEach(preset -> presets.add(String.valueOf(preset.id), obj("id", preset.id, "name", preset.name)));
            sources.add(String.valueOf(source.id), obj("presets", presets));
        }
        return obj("devices", obj(device.id, obj("videosources", sources)));
    }

    private Binary snapshot(PortalData.Account account, JsonObject body) throws PortalError {
        PortalData.Profile profile = profile(account, (int) number(body, "streamprofileid"));
        connectedDevice(account, profile.source.device.id);
        return new Binary("image/png", Media.png(profile.width(), profile.height(), profile.id));
    }

    /** Records a pulse such as "/5000\" (up, 5000 ms, down) on one of the device's outputs. */
    private JsonObject outputState(PortalData.Account account, JsonObject body) throws PortalError {
        PortalData.Device device = connectedDevice(account, string(body, "deviceid"));
        int port = (int) number(body, "portid");
        String action = string(body, "action");
        if (!device.outputs.containsValue(port)) {
            throw invalid("No output " + port + " on device " + device.id);
        }
        if (!action.matches("[/\\\\]([0-9]*[/\\\\])*[0-9]*")) {
            throw invalid("Bad action: " + action);
        }
        portal.outputPulse(device.id, port, action);
        return new JsonObject();
    }

    // ---- stream profiles, events and media ----

    private static PortalData.Profile profile(PortalData.Account account, int profileId) throws PortalError {
        PortalData.Profile profile = PortalData.profile(account, profileId);
        if (profile == null) {
            throw notFound("No such stream profile: " + profileId);
        }
        return profile;
    }

    /** All the user's profiles, or those of one video source (deviceid and videosource). */
    private JsonObject streamProfiles(PortalData.Account account, JsonObject body) throws PortalError {
        String deviceId = body.has("deviceid") ? string(body, "deviceid") : null;
        JsonObject profiles = new JsonObject();
        for (PortalData.Device device : PortalData.devices(account).toList()) {
            for (PortalData.Source source : device.videoSources) {
                if (deviceId != null && (!deviceId.equals(device.id) || source.id != number(body, "videosource"))) {
                    continue;
                }
                for (PortalData.Profile profile : source.profiles) {
                    profiles.add(String.valueOf(profile.id), obj("id", profile.id, "name", profile.name,
                            "deviceid", device.id, "videosource", source.id, "resolution", profile.resolution,
                            "framerate", profile.framerate, "videocodec", profile.codec, "audio", profile.audio));
                }
            }
        }
        return obj("stream_profiles", profiles);
    }

    /**
     * Events of the named sources (DEVICE:SOURCE) that overlap starttime..stoptime, oldest first;
     * the times go both ways in epoch microseconds, as the app sends and reads them.
     */
    private JsonObject events(PortalData.Account account, JsonObject body) throws PortalError {
        long from = toMillis(number(body, "starttime"));
        long to = toMillis(number(body, "stoptime"));
        List<PortalData.Event> found = new ArrayList<>();
        for (JsonElement element : body.getAsJsonArray("device_videosource")) {
            String[] parts = element.getAsString().split(":");
            PortalData.Device device = PortalData.device(account, parts[0]);
            PortalData.Source source = device == null || parts.length < 2 ? null : device.source(Integer.parseInt(parts[1]));
            if (source != null) {
                found.addAll(source.events(from, to));
            }
        }
        found.sort((a, b) -> Long.compare(a.startMillis, b.startMillis));
        int limit = body.has("limit") ? (int) number(body, "limit") : 1000;
        JsonObject items = new JsonObject();
        for (PortalData.Event event : found.subList(0, Math.min(limit, found.size()))) {
            PortalData.Profile recording = event.source.recordingProfile();
            items.add(event.id, obj("id", event.id, "starttime", event.startMillis * 1000, "endtime", event.endMillis * 1000,
                    "ongoing", event.ongoing, "type", event.type, "resolution", recording.resolution,
                    "codec", obj("video", "h264"), "framerate", recording.framerate));
        }
        return obj("events", obj("items", items));
    }

    private String videoUrl(PortalData.Profile profile, Long startMillis) {
        return "https://localhost:" + portal.getPort() + "/video/stream.h264?source=" + profile.source.id
                + "&profile=" + profile.id + "&w=" + profile.width() + "&h=" + profile.height()
                + "&fps=" + profile.framerate + (startMillis == null ? "" : "&start=" + startMillis);
    }

    private JsonObject live(PortalData.Account account, JsonObject body) throws PortalError {
        PortalData.Profile profile = profile(account, (int) number(body, "streamprofileid"));
        connectedDevice(account, profile.source.device.id);
        if (!"h264".equals(profile.codec)) {
            throw invalid("Stream profile " + profile.id + " is not a video profile");
        }
        return obj("media", obj(String.valueOf(profile.id), obj("url", videoUrl(profile, null))));
    }

    /**
     * Plays the event from offset milliseconds after its start. Recordings on the camera (types
     * e*) need the camera to be connected; the others are kept by the portal.
     */
    private JsonObject playback(PortalData.Account account, JsonObject body) throws PortalError {
        PortalData.Event event = PortalData.event(account, string(body, "eventid"));
        if (event == null) {
            throw notFound("No such event");
        }
        if (event.type.startsWith("e")) {
            connectedDevice(account, event.source.device.id);
        }
        long duration = event.effectiveEndMillis() - event.startMillis;
        long offset = Math.max(0, Math.min(duration, body.has("offset") ? number(body, "offset") : 0));
        String url = videoUrl(event.source.recordingProfile(), event.startMillis + offset);
        return obj("media", obj(event.id, obj("url", url)));
    }

    private JsonObject containerCreate(PortalData.Account account) {
        String id = portal.newId("container-");
        containers.put(id, new Container(account, new ArrayList<>()));
        return obj("media", obj(id, obj("id", id)));
    }

    private List<Clip> container(PortalData.Account account, String id) throws PortalError {
        Container container = containers.get(id);
        if (container == null || container.owner() != account) {
            throw notFound("No such media container: " + id);
        }
        return container.clips();
    }

    /** Times may be epoch microseconds (as the app sends), milliseconds or seconds. */
    private JsonObject containerAdd(PortalData.Account account, JsonObject body) throws PortalError {
        List<Clip> clips = container(account, string(body, "containerid"));
        PortalData.Device device = PortalData.device(account, string(body, "deviceid"));
        PortalData.Source source = device == null ? null : device.source((int) number(body, "videosource"));
        if (source == null) {
            throw notFound("No such video source");
        }
        long from = toMillis(number(body, "starttime"));
        long to = toMillis(number(body, "stoptime"));
        if (from >= to) {
            throw invalid("starttime must be before stoptime");
        }
        clips.add(new Clip(source, from, to));
        return new JsonObject();
    }

    private static long toMillis(long time) {
        return time > 100_000_000_000_000L ? time / 1000 : time > 100_000_000_000L ? time : time * 1000;
    }

    /** One MP4 file per part of a recording in the ranges added; no recording at all is an error. */
    private Binary containerFinalize(PortalData.Account account, String id) throws PortalError {
        Map<String, byte[]> files = new LinkedHashMap<>();
        for (Clip clip : container(account, id)) {
            for (PortalData.Event event : clip.source().events(clip.fromMillis(), clip.toMillis())) {
                long from = Math.max(clip.fromMillis(), event.startMillis);
                long to = Math.min(clip.toMillis(), event.effectiveEndMillis());
                files.put(clip.source().device.id + "_" + clip.source().id + "_" + from + ".mp4", Media.mp4(event.id, from, to));
            }
        }
        containers.remove(id);
        if (files.isEmpty()) {
            throw new PortalError("ERR_NO_RECORDINGS", "No recordings in the requested range");
        }
        return new Binary("application/zip", Media.zip(files));
    }

    // ---- JSON helpers ----

    private static String string(JsonObject body, String name) throws PortalError {
        JsonElement element = body.get(name);
        if (element == null || element.isJsonNull()) {
            throw invalid("Missing " + name);
        }
        return element.getAsString();
    }

    private static long number(JsonObject body, String name) throws PortalError {
        try {
            return Long.parseLong(string(body, name));
        } catch (NumberFormatException e) {
            throw invalid("Not a number: " + name);
        }
    }
}
