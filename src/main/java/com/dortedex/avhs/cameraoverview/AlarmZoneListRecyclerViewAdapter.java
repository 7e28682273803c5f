/*
 * Holds the row view models of the camera overview list and binds each one to an inflated row
 * layout. The whole list is replaced through updateViewModels. The outer view model reads it back
 * through getViewModels to start or stop every row's streams. Each bind hands the row view model
 * the grid view of the row currently showing it.
 */
package com.dortedex.avhs.cameraoverview;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.dortedex.avhs.R;
import com.dortedex.avhs.databinding.ListElementCameraOverviewBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * The alarm zone rows of the camera overview. Each row binds its view model and shows the view
 * model's camera grid.
 */
public class AlarmZoneListRecyclerViewAdapter extends RecyclerView.Adapter<AlarmZoneListRecyclerViewAdapter.ViewHolder> {

    /**
     * The adapter owns this list, and getViewModels returns it directly, so callers always see the
     * current rows after a replacement.
     */
    private final List<AlarmZoneListItemViewModel> viewModels = new ArrayList<>();

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ListElementCameraOverviewBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.list_element_camera_overview, parent, false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AlarmZoneListItemViewModel viewModel = viewModels.get(position);
        holder.binding.setViewModel(viewModel);
        NonScrollableRecyclerView grid = holder.binding.alarmZoneCameraGridView;
        // A recycled row may have shown another zone before, so the grid is handed over again on
        // every bind.
        viewModel.setGrid(grid);
        // Setting the same adapter again would recycle and restart every cell.
        if (grid.getAdapter() != viewModel.getGridAdapter()) {
            grid.setAdapter(viewModel.getGridAdapter());
        }
    }

    @Override
    public int getItemCount() {
        return viewModels.size();
    }

    List<AlarmZoneListItemViewModel> getViewModels() {
        return viewModels;
    }

    void updateViewModels(List<AlarmZoneListItemViewModel> newViewModels) {
        viewModels.clear();
        viewModels.addAll(newViewModels);
        // The whole data set is reported as changed, because the new rows are new objects and
        // nothing links them to the old ones.
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private final ListElementCameraOverviewBinding binding;

        private ViewHolder(ListElementCameraOverviewBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
