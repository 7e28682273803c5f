/*
 * Base binding type for the list_element_sites row layout. It exposes the six row views as final
 * fields and holds the bindable SiteListItemViewModel. Every inflate overload, and both bind
 * methods, resolve to DataBindingUtil with R.layout.list_element_sites and fall back to the
 * default DataBindingComponent when none is passed. A concrete subclass supplies setViewModel and
 * turns model changes into view updates.
 */
package com.dortedex.avhs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dortedex.avhs.R;
import com.dortedex.avhs.sites.SiteListItemViewModel;

public abstract class ListElementSitesBinding extends ViewDataBinding {
    @NonNull
    public final RelativeLayout siteRowDevicesContainer;
    @NonNull
    public final ImageView siteRowDevicesIcon;
    @NonNull
    public final ImageView siteRowIcon;
    @NonNull
    public final TextView siteRowInfo;
    @NonNull
    public final TextView siteRowNumberOfDevices;
    @NonNull
    public final TextView siteRowTitle;
    /**
     * mViewModel is protected and is written only by the subclass's setViewModel; the getter reads
     * it without any synchronization.
     */
    @Bindable
    protected SiteListItemViewModel mViewModel;

    /**
     * The view arguments are stored as given, so their order must match the fields they fill.
     */
    protected ListElementSitesBinding(DataBindingComponent _bindingComponent, View _root,
                                      int _localFieldCount, RelativeLayout siteRowDevicesContainer, ImageView siteRowDevicesIcon, ImageView siteRowIcon, TextView siteRowInfo, TextView siteRowNumberOfDevices, TextView siteRowTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.siteRowDevicesContainer = siteRowDevicesContainer;
        this.siteRowDevicesIcon = siteRowDevicesIcon;
        this.siteRowIcon = siteRowIcon;
        this.siteRowInfo = siteRowInfo;
        this.siteRowNumberOfDevices = siteRowNumberOfDevices;
        this.siteRowTitle = siteRowTitle;
    }

    @Nullable
    public SiteListItemViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static ListElementSitesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ListElementSitesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // attachToRoot only decides whether the row is added to root; root is still used for the
        // layout parameters.
        return DataBindingUtil.<ListElementSitesBinding>inflate(inflater, R.layout.list_element_sites, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ListElementSitesBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ListElementSitesBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // These overloads pass a null parent and false, so the row is created detached and without
        // parent layout parameters.
        return DataBindingUtil.<ListElementSitesBinding>inflate(inflater, R.layout.list_element_sites, null, false, bindingComponent);
    }

    public static ListElementSitesBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ListElementSitesBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The cast assumes the view was inflated from list_element_sites.
        return (ListElementSitesBinding) bind(bindingComponent, view, R.layout.list_element_sites);
    }

    public abstract void setViewModel(@Nullable SiteListItemViewModel viewModel);
}
