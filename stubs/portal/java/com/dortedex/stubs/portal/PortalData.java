package com.dortedex.stubs.portal;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in of the hosting service for local runs and tests: the accounts with their sites, alarm
 * zones, devices, video sources, stream profiles and events, read from portal-data.json. Event
 * times are placed relative to the moment the data is loaded.
 */
final class PortalData {

    static final String DATA_PROPERTY = "portal.data";
    static final String DEFAULT_DATA_PATH = "stubs/portal/portal-data.json";

    String version;
    List<Account> accounts = new ArrayList<>();

    static final class Account {
        String userId;
        String username;
        String password;
        String email;
        List<String> rights = new ArrayList<>();
        List<Site> sites = new ArrayList<>();
    }

    static final class Site {
        int id;
        String name;
        List<Zone> alarmZones = new ArrayList<>();
        List<Device> devices = new ArrayList<>();
    }

    static final class Zone {
        String id;
        String name;
        String armSetting;
        boolean scheduleArmed;
        List<String> devices = new ArrayList<>();

        boolean isArmed() {
            return "armed".equals(armSetting) || ("schedule".equals(armSetting) && scheduleArmed);
        }
    }

    static final class Device {
        String id;
        String name;
        String model;
        String type = "camera";
        String version;
        String lanIp;
        String wanIp;
        boolean connected = true;
        boolean enabled = true;
        boolean digitalPtz;
        Map<String, Integer> outputs = new LinkedHashMap<>();
        List<String> speakers = new ArrayList<>();
        List<Source> videoSources = new ArrayList<>();
        transient Site site;

        Source source(int sourceId) {
            for (Source source : videoSources) {
                if (source.id == sourceId) {
                    return source;
                }
            }
            return null;
        }

        boolean supportsPtz() {
            for (Source source : videoSources) {
                if (source.mechanicalPtz || (source.digitalPtz && digitalPtz)) {
                    return true;
                }
            }
            return false;
        }

        /** Speakers and door stations play sound themselves, as does a device named its own speaker. */
        boolean playsAudio() {
            return "speaker".equals(type) || "doorstation".equals(type) || speakers.contains(id);
        }

        String alarmZoneId() {
            for (Zone zone : site.alarmZones) {
                if (zone.devices.contains(id)) {
                    return zone.id;
                }
            }
            return "";
        }
    }

    static final class Source {
        int id;
        String name;
        int rotation;
        boolean mechanicalPtz;
        boolean digitalPtz;
        List<Preset> presets = new ArrayList<>();
        List<Profile> profiles = new ArrayList<>();
        List<Event> events = new ArrayList<>();
        transient Device device;

        /** The H.264 profile with the most pixels; recordings are made with it. */
        Profile recordingProfile() {
            Profile best = null;
            for (Profile profile : profiles) {
                if ("h264".equals(profile.codec) && (best == null || profile.pixels() > best.pixels())) {
                    best = profile;
                }
            }
            return best;
        }
    }

    static final class Preset {
        int id;
        String name;
        double pan;
        double tilt;
        double zoom;
    }

    static final class Profile {
        int id;
        String name;
        String resolution;
        int framerate;
        String codec;
        boolean audio;
        transient Source source;

        int width() {
            return Integer.parseInt(resolution.substring(0, resolution.indexOf('x')));
        }

        int height() {
            return Integer.parseInt(resolution.substring(resolution.indexOf('x') + 1));
        }

        int pixels() {
            return width() * height();
        }
    }

    static final class Event {
        int start;
        int length;
        String type;
        boolean ongoing;
        transient String id;
        transient long startMillis;
        transient long endMillis;
        transient Source source;

        /** An ongoing event lasts until now. */
        long effectiveEndMillis() {
            return ongoing ? System.currentTimeMillis() : endMillis;
        }
    }

    /**
     * Reads the data from the path in the portal.data property, else from
     * stubs/portal/portal-data.json under the working directory, else from the classpath.
     */
    static PortalData load(long nowMillis) throws IOException {
        Path path = Paths.get(System.getProperty(DATA_PROPERTY, DEFAULT_DATA_PATH));
        try (InputStream in = Files.exists(path) ? Files.newInputStream(path)
                : PortalData.class.getResourceAsStream("/portal-data.json")) {
            if (in == null) {
                throw new IOException("Portal data not found: " + path.toAbsolutePath());
            }
            PortalData data = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), PortalData.class);
            data.link(nowMillis);
            return data;
        }
    }

    /** Sets the back references and places the events at their times. */
    private void link(long nowMillis) {
        for (Account account : accounts) {
            for (Site site : account.sites) {
                for (Device device : site.devices) {
                    device.site = site;
                    for (Source source : device.videoSources) {
                        source.device = device;
                        for (Profile profile : source.profiles) {
                            profile.source = source;
                        }
                        int number = 0;
                        for (Event event : source.events) {
                            event.source = source;
                            event.id = "ev-" + device.id + "-" + source.id + "-" + (++number);
                            event.startMillis = nowMillis + event.start * 60_000L;
                            event.endMillis = event.ongoing ? event.startMillis : event.startMillis + event.length * 60_000L;
                        }
                    }
                }
            }
        }
    }

    Account account(String username) {
        for (Account account : accounts) {
            if (account.username.equalsIgnoreCase(username)) {
                return account;
            }
        }
        return null;
    }

    static List<Device> devices(Account account) {
        List<Device> devices = new ArrayList<>();
        for (Site site : account.sites) {
            devices.addAll(site.devices);
        }
        return devices;
    }

    static Device device(Account account, String deviceId) {
        for (Device device : devices(account)) {
            if (device.id.equals(deviceId)) {
                return device;
            }
        }
        return null;
    }

    static Site site(Account account, int siteId) {
        for (Site site : account.sites) {
            if (site.id == siteId) {
                return site;
            }
        }
        return null;
    }

    static Zone zone(Account account, String zoneId) {
        for (Site site : account.sites) {
            for (Zone zone : site.alarmZones) {
                if (zone.id.equals(zoneId)) {
                    return zone;
                }
            }
        }
        return null;
    }

    static Profile profile(Account account, int profileId) {
        for (Device device : devices(account)) {
            for (Source source : device.videoSources) {
                for (Profile profile : source.profiles) {
                    if (profile.id == profileId) {
                        return profile;
                    }
                }
            }
        }
        return null;
    }

    static Event event(Account account, String eventId) {
        for (Device device : devices(account)) {
            for (Source source : device.videoSources) {
                for (Event event : source.events) {
                    if (event.id.equals(eventId)) {
                        return event;
                    }
                }
            }
        }
        return null;
    }

    /** The events of a source that overlap the range, in time order. */
    static List<Event> events(Source source, long fromMillis, long toMillis) {
        List<Event> events = new ArrayList<>();
        for (Event event : source.events) {
            if (event.startMillis < toMillis && event.effectiveEndMillis() > fromMillis) {
                events.add(event);
            }
        }
        events.sort((a, b) -> Long.compare(a.startMillis, b.startMillis));
        return Collections.unmodifiableList(events);
    }
}
