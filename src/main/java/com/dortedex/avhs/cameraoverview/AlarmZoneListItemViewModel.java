/*
 * Backs one data-bound row of the camera overview: an alarm zone's title, arm status and arm
 * controls, plus a grid of that zone's video streams. The bindable getters derive their values
 * from the zone, the user's rights in session preferences, and the shared updater's sets of
 * updating and failed zone ids. Arm button clicks go to the updater, which notifies this model's
 * observer. The observer re-reads the zone from the site and calls notifyChange, so every bound
 * getter is evaluated again. With a null zone the getters fall back to an empty title and unknown
 * status.
 */
package com.dortedex.avhs.cameraoverview;

import android.content.Context;
import android.view.View;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import com.dortedex.avhs.GuardianApplication;
import com.dortedex.avhs.R;
import com.dortedex.avhs.data.AlarmZone;
import com.dortedex.avhs.data.Site;
import com.dortedex.avhs.storage.SessionPrefsHelper;
import com.dortedex.lib.multiview.MultiviewAdapter;
import com.dortedex.lib.multiview.stream.StreamViewColors;

import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class AlarmZoneListItemViewModel extends BaseObservable {

    private static final float SNAPSHOT_ALPHA = 1f;

    private final SiteProvider siteProvider;
    private final AlarmZonesUpdater alarmZonesUpdater;
    private final Site site;
    private final SessionPrefsHelper prefsHelper = SessionPrefsHelper.getInstance();
    private final MultiviewAdapter gridAdapter;
    private boolean isExpanded;
    private AlarmZone alarmZone;
    private NonScrollableRecyclerView grid;
    /**
     * Fires on every notification from the updater, whichever zone changed, and swaps the held
     * zone for the site's current copy looked up by id, because a successful update passes the
     * retrieved zone to the site.
     */
    private final Observer updaterObserver = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            // A null zone has no id to look up, so the row is left as it is.
            if (alarmZone != null) {
                alarmZone = site.getAlarmZone(alarmZone.getAlarmZoneId());
                notifyChange();
            }
        }
    };

    AlarmZoneListItemViewModel(AlarmZone alarmZone, Site site, SiteProvider siteProvider,
                               AlarmZonesUpdater alarmZonesUpdater,
                               MultiviewAdapter.MultiviewItemClickListener itemClickListener) {
        this.alarmZone = alarmZone;
        this.site = site;
        this.siteProvider = siteProvider;
        this.alarmZonesUpdater = alarmZonesUpdater;

        // The video sources are sorted by their natural ordering before being handed to the stream
        // provider that feeds the grid adapter.
        List connectedVideoSources = site.getVideoSourcesForAlarmZone(alarmZone);
        Collections.sort(connectedVideoSources);
        GuardianMultiviewStreamProvider streamProvider = new GuardianMultiviewStreamProvider(connectedVideoSources);

        Context context = GuardianApplication.getContext();
        gridAdapter = new MultiviewAdapter(streamProvider, itemClickListener, context.getResources());
        StreamViewColors colors = new StreamViewColors(context.getColor(R.color.theme_foreground),
                context.getColor(R.color.theme_foreground_sub_label), context.getColor(R.color.theme_foreground_label),
                context.getColor(R.color.camera_overview_stream_progress_bar),
                context.getColor(R.color.theme_foreground), SNAPSHOT_ALPHA);
        gridAdapter.setStreamColors(colors);

        // Registration ties this row to every arm update and refresh the shared updater performs.
        alarmZonesUpdater.addObserver(updaterObserver);

        notifyChange();
    }

    AlarmZone getAlarmZone() {
        return alarmZone;
    }

    MultiviewAdapter getGridAdapter() {
        return gridAdapter;
    }

    @Bindable
    public int getExpandIconVisibility() {
        return isHeaderExpandable() ? View.VISIBLE : View.GONE;
    }

    @Bindable
    public boolean isHeaderExpandable() {
        // The row of cameras outside of zones has no zone to arm.
        return alarmZone != null && prefsHelper.userHasUpdateAlarmZoneRights();
    }

    @Bindable
    public String getTitle() {
        return alarmZone != null ? alarmZone.getName() : "";
    }

    @Bindable
    public int getExpandIconResource() {
        return isExpanded ? R.drawable.ic_uparrow : R.drawable.ic_downarrow;
    }

    @Bindable
    public int getArmDisarmContainerVisibility() {
        return isExpanded ? View.VISIBLE : View.GONE;
    }

    @Bindable
    public int getStatusIconResource() {
        int resource;
        // ARMED and DISARMED share the manual icon; whether the zone is armed is shown by
        // getStatusColor instead. For example, a SCHEDULE zone whose armed flag is true shows the
        // schedule icon in the armed color.
        if (isArmedStatusKnown()) {
            switch (alarmZone.getArmSetting()) {
                case ARMED:
                case DISARMED:
                    resource = R.drawable.ic_manual;
                    break;
                case SCHEDULE:
                    resource = R.drawable.ic_schedule;
                    break;
                default:
                    resource = R.drawable.ic_arm_status_unknown;
                    break;
            }
        } else {
            resource = R.drawable.ic_arm_status_unknown;
        }
        return resource;
    }

    @Bindable
    public int getStatusColor() {
        int color;
        if (isArmedStatusKnown()) {
            color = alarmZone.getArmed() ? R.color.arm_disarm_icon_armed
                    : R.color.arm_disarm_icon_disarmed;
        }  else {
            color = R.color.arm_disarm_icon_unknown;
        }
        // The chosen id is a color resource, resolved to a color value through the application
        // context.
        return getColor(color);
    }

    @Bindable
    public int getStatusVisibility() {
        return prefsHelper.userHasRetrieveAlarmZoneRights() ? View.VISIBLE : View.GONE;
    }

    @Bindable
    public int getStatusIconVisibility() {
        if (!prefsHelper.userHasRetrieveAlarmZoneRights()) {
            return View.GONE;
        }
        // INVISIBLE rather than GONE keeps the icon's layout space while the zone is updating and
        // the progress bar is visible.
        return !isAlarmZoneUpdating() ? View.VISIBLE : View.INVISIBLE;
    }

    @Bindable
    public int getProgressBarVisibility() {
        if (!isAlarmZoneUpdating() || !prefsHelper.userHasRetrieveAlarmZoneRights()) {
            return View.GONE;
        }
        return View.VISIBLE;
    }

    public void onExpandIconClicked(View v) {
        // Only the local flag changes; notifyChange then refreshes the arrow icon and the arm
        // container visibility together.
        isExpanded = !isExpanded;
        notifyChange();
    }

    @Bindable
    public boolean isArmDisarmContainerEnabled() {
        // The arm controls are disabled while this zone is updating or while the site provider is
        // refreshing; getArmDisarmContainerAlpha dims them to half opacity in that state.
        return !isAlarmZoneUpdating() && !siteProvider.isRefreshing();
    }

    @Bindable
    public float getArmDisarmContainerAlpha() {
        return isArmDisarmContainerEnabled() ? 1.0f : 0.5f;
    }

    public void onAutoClicked(View v) {
        // Each of the three buttons sends only the requested setting. The updater marks the zone
        // as updating and notifies observers before the request completes, so this row shows its
        // progress bar at once.
        alarmZonesUpdater.updateArmSettingAsync(site, alarmZone.getAlarmZoneId(), AlarmZone.ArmSetting.SCHEDULE);
    }

    public void onArmClicked(View v) {
        alarmZonesUpdater.updateArmSettingAsync(site, alarmZone.getAlarmZoneId(), AlarmZone.ArmSetting.ARMED);
    }

    public void onDisarmClicked(View v) {
        alarmZonesUpdater.updateArmSettingAsync(site, alarmZone.getAlarmZoneId(), AlarmZone.ArmSetting.DISARMED);
    }

    void setGrid(NonScrollableRecyclerView grid) {
        this.grid = grid;
    }

    void updateStreams(boolean play) {
        // Does nothing until setGrid has attached a grid view.
        if (grid != null) {
            grid.updateStreams(play);
        }
    }

    /**
     * Status counts as unknown for a null zone, while the zone is updating, after its last update
     * failed, or when its armed flag is null or its setting is UNKNOWN.
     */
    private boolean isArmedStatusKnown() {
        return alarmZone != null && !isAlarmZoneUpdating()
                && !alarmZonesUpdater.hasAlarmZoneFailedToUpdate(alarmZone.getAlarmZoneId())
                && alarmZone.getArmed() != null && alarmZone.getArmSetting() != AlarmZone.ArmSetting.UNKNOWN;
    }

    private boolean isAlarmZoneUpdating() {
        return alarmZone != null && alarmZonesUpdater.isAlarmZoneUpdating(alarmZone.getAlarmZoneId());
    }

    private int getColor(int resource) {
        return GuardianApplication.getContext().getColor(resource);
    }
}
