/*
 * Wraps one Site for a data-bound list row, computing the title, camera count and
 * disconnected-camera notice from the site each time a getter is read. A click stores the site's
 * id as the selected site in the session prefs and then notifies the listener that the adapter
 * passed in.
 */
package com.dortedex.avhs.sites;

import android.view.View;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import com.dortedex.avhs.GuardianApplication;
import com.dortedex.avhs.R;
import com.dortedex.avhs.data.Site;
import com.dortedex.avhs.storage.SessionPrefsHelper;
import com.dortedex.lib.log.AxisLog;

public class SiteListItemViewModel extends BaseObservable {

    private final Site site;
    private final SiteListRecyclerViewAdapter.OnItemClickListener listener;

    SiteListItemViewModel(Site site, SiteListRecyclerViewAdapter.OnItemClickListener listener) {
        this.site = site;
        this.listener = listener;
    }

    @Bindable
    public int getInfoTextVisibility() {
        // INVISIBLE rather than GONE keeps the text's space in the layout, so rows keep one height
        // whether or not any camera is disconnected.
        return site.getNumberOfDisconnectedVideoSources() > 0 ? View.VISIBLE : View.INVISIBLE;
    }

    @Bindable
    public String getInfoText() {
        int numberOfDisconnectedVideoSources = site.getNumberOfDisconnectedVideoSources();
        // The count is passed twice: once to choose the plural form and once as the format
        // argument, so 1 gives the singular text and 3 gives the plural text showing 3.
        return GuardianApplication.getContext().getResources().getQuantityString(R.plurals.sites_disconnected_cameras, numberOfDisconnectedVideoSources, numberOfDisconnectedVideoSources);
    }

    @Bindable
    public String getNumberOfVideoSources() {
        return String.valueOf(site.getNumberOfVideoSources());
    }

    @Bindable
    public String getTitle() {
        return site.getName();
    }

    public void onClick(View view) {
        AxisLog.d("Clicked " + site.getName());
        // The id is saved before the listener runs so that the screen opened next can read the
        // selected site; apply() updates the in-memory prefs at once.
        SessionPrefsHelper.getInstance().setSelectedSiteId(site.getSiteId());
        listener.onItemClicked();
    }

    Site getSite() {
        return site;
    }
}
