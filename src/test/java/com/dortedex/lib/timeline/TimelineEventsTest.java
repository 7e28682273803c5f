package com.dortedex.lib.timeline;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.dortedex.avhs.cameraoverview.SiteProvider;
import com.dortedex.avhs.data.Site;
import com.dortedex.avhs.data.VideoSource;
import com.dortedex.avhs.login.PortalTestSupport;
import com.dortedex.avhs.repositories.SiteRepository;
import com.dortedex.avhs.timeline.FetchTimeboxGuardian;
import com.dortedex.lib.timeline.content.UiTimebox;
import com.dortedex.stubs.portal.PortalStandIn;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The timeline of the stand-in's "Entrance" camera, whose events start 240, 130, 60, 20 and 3
 * (ongoing) minutes before the stand-in starts.
 */
@RunWith(AndroidJUnit4.class)
public class TimelineEventsTest {
    private static final long MINUTE = 60 * 1000L;

    private static PortalStandIn portal;
    private TimelineView timeline;
    private String device;

    @BeforeClass
    public static void startPortal() {
        PortalTestSupport.trustPortal();
        portal = PortalStandIn.start(0);
    }

    @AfterClass
    public static void stopPortal() {
        portal.stop();
    }

    @Before
    public void setUp() {
        // The system creates the app's providers when the process starts, Robolectric only when
        // they are first asked for, and the timeline learns its URIs from its provider.
        Robolectric.setupContentProvider(TimelineProvider.class, "com.dortedex.avhs.timeline");
        PortalTestSupport.resetApp();
        PortalTestSupport.logIn(portal, "alice", "alice-pass-1");
        Site site = SiteRepository.findSite(101);
        new SiteProvider().refreshSiteAsync(site);
        PortalTestSupport.waitUntil(site::isCompletelyPopulated);
        VideoSource source = null;
        for (VideoSource videoSource : site.getVideoSources()) {
            if (videoSource.getName().equals("Entrance")) {
                source = videoSource;
            }
        }
        device = source.getDeviceId();

        timeline = new TimelineView(RuntimeEnvironment.getApplication(), null);
        timeline.setFetchTimeboxFromServer(new FetchTimeboxGuardian(source));
        timeline.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        timeline.layout(0, 0, 1000, 200);
        // The last hour holds the third, fourth and fifth event.
        timeline.setCenterTime(System.currentTimeMillis() - 30 * MINUTE);
        timeline.updateUiTimeboxes(false);
        PortalTestSupport.waitUntil(this::visibleTimeboxesDone);
    }

    @Test
    public void theTimelineHoldsTheEventsOfTheVisibleHour() {
        Set<String> visibleIds = new TreeSet<>();
        for (UiTimebox uiTimebox : timeline.timeboxManager.getTimeboxes()) {
            Timebox timebox = (Timebox) uiTimebox;
            assertEquals(TimeboxStatus.DONE, timebox.getStatus());
            assertEquals(timebox.getEvents().size(), timebox.getUiEvents().size());
            for (EventDb event : timebox.getEvents()) {
                if (event.getEndTimeMillis() > timeline.getVisibleStartTime()
                        && event.getStartTimeMillis() < timeline.getVisibleEndTime()) {
                    visibleIds.add(event.getId());
                }
            }
        }
        assertEquals(Set.of(event(3), event(4), event(5)), visibleIds);
        timeline.draw(new Canvas(Bitmap.createBitmap(1000, 200, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void nextAndPreviousJumpBetweenTheEvents() {
        final EventProvider provider = new EventProvider(device, 1, timeline, null, null, null, null, null);
        final AtomicInteger playlistUpdates = new AtomicInteger();
        provider.addEventProviderListener(new EventProvider.EventProviderListener() {
            @Override
            public void onCurrentEventChanged(EventDb event) {
            }

            @Override
            public void onScrubEventChanged(EventDb event) {
            }

            @Override
            public void onJumpPlaylistUpdated() {
                playlistUpdates.incrementAndGet();
            }

            @Override
            public void onEventsToExportUpdated() {
            }
        });
        PortalTestSupport.waitUntil(() -> provider.forwardJumpEventExists() && provider.backwardJumpEventExists());

        provider.jumpToNextEvent();
        assertEquals(event(4), provider.getCurrentEvent().getId());
        moveToStartOfCurrentEvent(provider, playlistUpdates);

        provider.jumpToNextEvent();
        assertEquals(event(5), provider.getCurrentEvent().getId());
        moveToStartOfCurrentEvent(provider, playlistUpdates);

        provider.jumpToPreviousEvent();
        assertEquals(event(4), provider.getCurrentEvent().getId());
    }

    /**
     * As the player does on a jump; waits for both playlists to be found again.
     */
    private void moveToStartOfCurrentEvent(EventProvider provider, AtomicInteger playlistUpdates) {
        playlistUpdates.set(0);
        timeline.setCenterTime(provider.getCurrentEvent().getStartTimeMillis());
        PortalTestSupport.waitUntil(() -> playlistUpdates.get() >= 2);
    }

    /** The stand-in's id of the camera's n-th event. */
    private String event(int n) {
        return "ev-" + device + "-1-" + n;
    }

    private boolean visibleTimeboxesDone() {
        if (timeline.timeboxManager.getTimeboxes().isEmpty()) {
            return false;
        }
        for (UiTimebox timebox : timeline.timeboxManager.getTimeboxes()) {
            if (!timebox.isDone()) {
                return false;
            }
        }
        return true;
    }
}
