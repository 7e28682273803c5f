/*
 * Backs the sites screen. It loads the sites from SiteRepository once at construction and puts
 * them into the adapter. The list and the info view take opposite visibilities depending on
 * whether that adapter is empty, so one of them is always showing. A row click posts the
 * camera-overview route on navigationData; the info view shows a fixed no-sites message with an
 * icon and no retry button.
 */
package com.dortedex.avhs.sites;

import android.view.View;

import androidx.databinding.Bindable;

import com.dortedex.avhs.GuardianApplication;
import com.dortedex.avhs.InfoViewViewModel;
import com.dortedex.avhs.R;
import com.dortedex.avhs.navigation.GuardianViewModel;
import com.dortedex.avhs.navigation.NavigationHelper;
import com.dortedex.avhs.repositories.SiteRepository;

public class SitesViewModel extends GuardianViewModel implements InfoViewViewModel {

    private final SiteListRecyclerViewAdapter siteAdapter;

    /**
     * Field initializers run before the constructor body, so this listener already exists when the
     * constructor passes it to the adapter.
     */
    private final SiteListRecyclerViewAdapter.OnItemClickListener onItemClickListener = new SiteListRecyclerViewAdapter.OnItemClickListener() {
        @Override
        public void onItemClicked() {
            navigationData.setValue(NavigationHelper.ROUTE_CAMERA_OVERVIEW);
        }
    };

    SitesViewModel() {
        siteAdapter = new SiteListRecyclerViewAdapter(SiteRepository.getSites(), onItemClickListener);
        notifyChange();
    }

    @Bindable
    public int getListVisibility() {
        // Mirrors getInfoViewVisibility: an empty adapter hides the list and shows the info view
        // instead.
        return siteAdapter.isEmpty() ? View.GONE : View.VISIBLE;
    }

    @Bindable
    public SiteListRecyclerViewAdapter getSiteAdapter() {
        return siteAdapter;
    }

    @Override
    @Bindable
    public int getInfoViewVisibility() {
        return siteAdapter.isEmpty() ? View.VISIBLE : View.GONE;
    }

    @Override
    @Bindable
    public String getInfoViewText() {
        return com.dortedex.avhs.GuardianApplication.getContext().getResources().getString(R.string.sites_no_sites_info_message);
    }

    @Override
    public int getInfoViewTintColor() {
        // Not @Bindable, so this colour is only read when the binding evaluates it.
        return GuardianApplication.getContext().getColor(R.color.theme_background_label);
    }

    @Override
    @Bindable
    public int getInfoViewIconVisibility() {
        return View.VISIBLE;
    }

    @Override
    @Bindable
    public int getInfoViewRetryButtonVisibility() {
        return View.GONE;
    }

    /**
     * Left empty because getInfoViewRetryButtonVisibility keeps the button hidden.
     */
    @Override
    public void onRetryButtonClicked(View button) {
        // Nothing to do;
    }
}
