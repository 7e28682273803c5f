/*
 * Turns a list of sites into data-bound rows. The constructor sorts the sites, wraps each one in a
 * SiteListItemViewModel that shares a single click listener, and gives each site name a stable
 * numeric id. Binding a row only sets its view model on the inflated binding, and RecyclerView
 * takes each row's identity from the name-to-id map.
 */
package com.dortedex.avhs.sites;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.dortedex.avhs.R;
import com.dortedex.avhs.data.Site;
import com.dortedex.avhs.databinding.ListElementSitesBinding;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SiteListRecyclerViewAdapter extends RecyclerView.Adapter<SiteListRecyclerViewAdapter.ViewHolder> {

    private final OnItemClickListener listener;
    /**
     * Ids are handed out by site name in first-seen order and names are never removed, so an id
     * always stays with its name, and two sites with the same name share one id.
     */
    private final Map<String, Integer> stableSiteAdapterIds = new HashMap<>();
    private final List<SiteListItemViewModel> viewModels = new ArrayList<>();

    SiteListRecyclerViewAdapter(List<Site> sites, OnItemClickListener listener) {
        this.listener = listener;
        // RecyclerView refuses to change this once observers are registered, so it is set in the
        // constructor before the adapter is attached.
        setHasStableIds(true);
        updateSites(sites);
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ListElementSitesBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.list_element_sites, parent, false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.binding.setViewModel(viewModels.get(position));
    }

    @Override
    public int getItemCount() {
        return viewModels.size();
    }

    @Override
    public long getItemId(int position) {
        // Unboxing never fails here because updateSites put every listed site's name into the map.
        return stableSiteAdapterIds.get(viewModels.get(position).getSite().getName());
    }

    boolean isEmpty() {
        return viewModels.isEmpty();
    }

    private void updateSites(List<Site> sites) {
        viewModels.clear();
        // Sorts the caller's list in place, which reorders it for the caller too and requires Site
        // to be Comparable.
        Collections.sort(sites);
        for (Site site : sites) {
            viewModels.add(new SiteListItemViewModel(site, listener));
            if (!stableSiteAdapterIds.containsKey(site.getName())) {
                // The map size before the put is the next free id: with two names already stored,
                // a new name gets 2.
                stableSiteAdapterIds.put(site.getName(), stableSiteAdapterIds.size());
            }
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private final ListElementSitesBinding binding;

        private ViewHolder(ListElementSitesBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    interface OnItemClickListener {
        void onItemClicked();
    }
}
