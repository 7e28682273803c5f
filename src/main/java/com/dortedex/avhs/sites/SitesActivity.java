/*
 * Shows the sites screen. onCreate binds the layout to a new SitesViewModel, observes that view
 * model's navigation data with the inherited navigationObserver, and gives the RecyclerView the
 * view model's adapter together with a linear layout manager. The options menu opens the account
 * details screen through NavigationHelper.
 */
package com.dortedex.avhs.sites;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dortedex.avhs.BaseActivity;
import com.dortedex.avhs.R;
import com.dortedex.avhs.analytics.AnalyticsAPI;
import com.dortedex.avhs.databinding.ActivitySitesBinding;
import com.dortedex.avhs.navigation.NavigationHelper;

public class SitesActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivitySitesBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_sites);
        SitesViewModel viewModel = new SitesViewModel();
        // Row clicks reach this screen only through this observer, which receives the
        // camera-overview route that SitesViewModel sets.
        viewModel.getNavigationData().observe(this, navigationObserver);
        binding.setViewModel(viewModel);
        // A RecyclerView lays out no rows without a layout manager; this one stacks them
        // vertically.
        binding.sitesListView.setLayoutManager(new LinearLayoutManager(this));
        binding.sitesListView.setAdapter(viewModel.getSiteAdapter());
    }

    @Override
    protected AnalyticsAPI.ScreenName getAnalyticsScreenName() {
        return AnalyticsAPI.ScreenName.SITES;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_sites, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_account_details) {
            NavigationHelper.startActivity(this, NavigationHelper.ROUTE_ACCOUNT_DETAILS);
        }

        // Even after handling account details, this returns the superclass result so that base
        // handling still runs for every item.
        return super.onOptionsItemSelected(item);
    }
}
