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
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Stream;

/**
 * Stand-in of the hosting service for local runs and tests: the accounts with their sites, alarm
 * zones, devices, video sources, stream profiles and events, read from portal-data.json. Event
 * start and length are in minutes; events are placed relative to the moment the data is loaded.
 */
final class PortalData {

    String version;
    List<Account> accounts = new ArrayList<>();

    static final class Account {
        String userId, username, password, email;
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
        String id, name, armSetting;
        boolean scheduleArmed;
        List<String> devices = new ArrayList<>();

        boolean isArmed() {
            return "armed".equals(armSetting) || ("schedule".equals(armSetting) && scheduleArmed);
        }
    }

    static final class Device {
        String id, name, model, type = "camera", version, lanIp, wanIp;
        boolean connected = true, enabled = true, digitalPtz;
        /** Output name to port. */
        Map<String, Integer> outputs = new LinkedHashMap<>();
        /** The devices that play the audio sent for this one. */
        List<String> speakers = new ArrayList<>();
        List<Source> videoSources = new ArrayList<>();
        transient Site site;

        Source source(int sourceId) {
            return videoSources.stream().filter(source -> source.id == sourceId).findFirst().orElse(null);
        }

        boolean supportsPtz() {
            return videoSources.stream().anyMatch(source -> source.mechanicalPtz || (source.digitalPtz && digitalPtz));
        }

        /** Speakers and door stations play sound themselves, as does a device named its own speaker. */
        boolean playsAudio() {
            return "speaker".equals(type) || "doorstation".equals(type) || speakers.contains(id);
        }

        String alarmZoneId() {
            return site.alarmZones.stream().filter(zone -> zone.devices.contains(id)).map(zone -> zone.id)
                    .findFirst().orElse("");
        }
    }

    static final class Source {
        int id, rotation;
        String name;
        boolean mechanicalPtz, digitalPtz;
        List<Preset> presets = new ArrayList<>();
        List<Profile> profiles = new ArrayList<>();
        List<Event> events = new ArrayList<>();
        transient Device device;

        /** The H.264 profile with the most pixels; recordings are made with it. */
        Profile recordingProfile() {
            return profiles.stream().filter(profile -> "h264".equals(profile.codec))
                    .max(Comparator.comparingInt(profile -> profile.width() * profile.height())).orElse(null);
        }

        /** The events that overlap the range, oldest first. */
        List<Event> events(long fromMillis, long toMillis) {
            return events.stream().filter(event -> event.startMillis < toMillis && event.effectiveEndMillis() > fromMillis)
                    .sorted(Comparator.comparingLong(event -> event.startMillis)).toList();
        }
    }

    static final class Preset {
        int id;
        String name;
        double pan, tilt, zoom;
    }

    static final class Profile {
        int id, framerate;
        String name, resolution, codec;
        boolean audio;
        transient Source source;

        int width() {
            return Integer.parseInt(resolution.substring(0, resolution.indexOf('x')));
        }

        int height() {
            return Integer.parseInt(resolution.substring(resolution.indexOf('x') + 1));
        }
    }

    static final class Event {
        int start, length;
        String type;
        boolean ongoing;
        transient String id;
        transient long startMillis, endMillis;
        transient Source source;

        /** An ongoing event lasts until now. */
        long effectiveEndMillis() {
            return ongoing ? System.currentTimeMillis() : endMillis;
        }
    }

    /**
     * Reads the data from the path in the portal.data property, else from
     * stubs/portal/portal-data.json under the working directory.
     */
    static PortalData load(long nowMillis) throws IOException {
        Path path = Paths.get(System.getProperty("portal.data", "stubs/portal/portal-data.json"));
        try (InputStream in = Files.newInputStream(path)) {
            PortalData data = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), PortalData.class);
            for (Account account : data.accounts) {
                for (Site site : account.sites) {
                    for (Device device : site.devices) {
                        device.site = site;
                        for (Source source : device.videoSources) {
                            source.device = device;
                            source.profiles.forEach(profile -> profile.source = source);
                            for (int i = 0; i < source.events.size(); i++) {
                                Event event = source.events.get(i);
                                event.source = source;
                                event.id = "ev-" + device.id + "-" + source.id + "-" + (i + 1);
                                event.startMillis = nowMillis + event.start * 60_000L;
                                event.endMillis = event.startMillis + (event.ongoing ? 0 : event.length * 60_000L);
                            }
                        }
                    }
                }
            }
            return data;
        }
    }

    Account account(String username) {
        return accounts.stream().filter(account -> account.username.equalsIgnoreCase(username)).findFirst().orElse(null);
    }

    static Stream<Device> devices(Account account) {
        return account.sites.stream().flatMap(site -> site.devices.stream());
    }

    static Device device(Account account, String deviceId) {
        return devices(account).filter(device -> device.id.equals(deviceId)).findFirst().orElse(null);
    }

    static Site site(Account account, int siteId) {
        return account.sites.stream().filter(site -> site.id == siteId).findFirst().orElse(null);
    }

    static Zone zone(Account account, String zoneId) {
        return account.sites.stream().flatMap(site -> site.alarmZones.stream())
                .filter(zone -> zone.id.equals(zoneId)).findFirst().orElse(null);
    }

    static Profile profile(Account account, int profileId) {
        return first(sources(account).flatMap(source -> source.profiles.stream()), profile -> profile.id == profileId);
    }

    static Event event(Account account, String eventId) {
        return first(sources(account).flatMap(source -> source.events.stream()), event -> event.id.equals(eventId));
    }

    private static Stream<Source> sources(Account account) {
        return devices(account).flatMap(device -> device.videoSources.stream());
    }

    private static <T> T first(Stream<T> items, Predicate<T> test) {
        return items.filter(test).findFirst().orElse(null);
    }
}
