/*
 * Shows a grid for picking a multiview layout, built from a LayoutSelectorConfig passed in the
 * fragment arguments. Each selection from LayoutSelectorView is stored and forwarded through
 * onChangeLayout. The stored config is sent through onSaveLayout from the save menu item or from
 * the view's accept callback, and the close item calls onCancelLayout. The instance is retained,
 * so the current selection outlives configuration changes, and only the toolbar title and size are
 * refreshed on rotation.
 */
package com.dortedex.lib.multiview.selector;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.dortedex.lib.multiview.MultiviewLayoutConfig;
import com.dortedex.lib.multiview.R;

/**
 * Fragment responsible for displaying a layout selector grid,
 * requires the use of {@link LayoutSelectorConfig}.
 * Add the listener {@link ChangeLayoutListener} to get callbacks to the parent.
 */
public class LayoutSelectorFragment extends Fragment implements LayoutSelectorView.LayoutSelectorViewListener {

    public static final String ARGUMENT_DISPLAY_TOOLBAR = "ARGUMENT_DISPLAY_TOOLBAR";
    public static final String ARGUMENT_LAYOUT_SELECTOR_CONFIG = "ARGUMENT_LAYOUT_SELECTOR_CONFIG";
    public static final String FRAGMENT_TAG = "MULTIVIEW_LAYOUT_SELECTOR_FRAGMENT";

    /**
     * May be null; every callback checks it first.
     */
    private ChangeLayoutListener listener;
    private Toolbar toolbar;
    private LayoutSelectorView layoutSelectorView;
    /**
     * Current selection; starts as the config's initial layout and is replaced on each selection
     * change.
     */
    private MultiviewLayoutConfig multiviewLayoutConfig;
    private LayoutSelectorConfig selectorConfig;

    /**
     * Creates a new instance of the LayoutSelectorFragment.
     * @return an instance of a LayoutSelectorFragment.
     */
    public static LayoutSelectorFragment newInstance() {
        return new LayoutSelectorFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps fields such as multiviewLayoutConfig across recreation, which is why the initial
        // layout is applied only when no selection exists yet.
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View layoutSelectorView = inflater.inflate(R.layout.fragment_layout_selector, container, false);
        // Requires the arguments bundle to carry a LayoutSelectorConfig under
        // ARGUMENT_LAYOUT_SELECTOR_CONFIG; it is read again on every view creation.
        selectorConfig = getArguments().getParcelable(ARGUMENT_LAYOUT_SELECTOR_CONFIG);
        if (multiviewLayoutConfig == null) {
            multiviewLayoutConfig = selectorConfig.getInitialLayout();
        }

        this.layoutSelectorView =
                (LayoutSelectorView) layoutSelectorView.findViewById(R.id.layout_selector_view);
        // The max column and row counts passed here are the portrait limits from the config.
        this.layoutSelectorView.init(multiviewLayoutConfig, selectorConfig.getMaxColumnsPortraitCount(),
                selectorConfig.getMaxRowsPortraitCount(), selectorConfig.getMaxSelectionCount(), selectorConfig.getItemColor());
        this.layoutSelectorView.setLayoutSelectorViewListener(this);
        this.toolbar = (Toolbar) layoutSelectorView.findViewById(R.id.layout_selector_toolbar);

        toolbar.setTitle(getTitle(getResources().getConfiguration()));
        toolbar.inflateMenu(R.menu.layout_selector);
        toolbar.setOnMenuItemClickListener(toolbarClickListener);
        toolbar.setBackgroundResource(selectorConfig.toolbarBackgroundResourceId());

        // The code only ever sets VISIBLE; when the flag is false, visibility stays whatever the
        // inflated layout declares.
        if (selectorConfig.shouldDisplayToolbar()) {
            toolbar.setVisibility(View.VISIBLE);
        }

        return layoutSelectorView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfiguration) {
        super.onConfigurationChanged(newConfiguration);

        // Reapply the toolbar height and title style for the new configuration
        int actionBarHeight = getResources().getDimensionPixelSize(R.dimen.action_bar_default_height);
        // Height is set on the existing layout params, which the resources may give a different
        // value for in the new configuration.
        toolbar.getLayoutParams().height = actionBarHeight;
        toolbar.setMinimumHeight(actionBarHeight);
        toolbar.setTitleTextAppearance(getActivity(), R.style.MultiviewLayoutToolbarTitleStyle);

        // The new configuration is passed because it decides between the portrait and landscape
        // titles.
        toolbar.setTitle(getTitle(newConfiguration));
    }

    @Override
    public void onSelectionChanged(@NonNull MultiviewLayoutConfig newConfig) {
        // Stored before notifying, so a later save sends this selection.
        multiviewLayoutConfig = newConfig;
        if (listener != null) {
            listener.onChangeLayout(newConfig);
        }
    }

    /**
     * Sets the change layout listener to receive callbacks.
     * @param listener responsible for receiving callbacks.
     */
    public void setChangeLayoutListener(@Nullable ChangeLayoutListener listener) {
        this.listener = listener;
    }

    @NonNull
    private String getTitle(Configuration newConfiguration) {
        // Any orientation other than portrait, including an undefined one, gets the landscape
        // title.
        int titleId = newConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT
                ? R.string.layout_selector_title_portrait
                : R.string.layout_selector_title_landscape;
        return getResources().getString(titleId);
    }

    private final Toolbar.OnMenuItemClickListener toolbarClickListener = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Returns true so the click counts as handled even with no listener.
            if (listener == null) {
                return true;
            }

            int itemId = item.getItemId();
            // Items other than save and close are ignored but still reported as handled.
            if (itemId == R.id.save_layout) {
                listener.onSaveLayout(multiviewLayoutConfig);
            } else if (itemId == R.id.close) {
                listener.onCancelLayout();
            }
            return true;
        }
    };

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Takes focus so the selector view can receive key input once created.
        layoutSelectorView.setFocusable(true);
        layoutSelectorView.requestFocus();
        layoutSelectorView.setLayoutSelectorAcceptListener(new LayoutSelectorView.LayoutSelectorAcceptListener() {

            @Override
            public void onSelectionAccepted() {
                if (listener != null) {
                    listener.onSaveLayout(multiviewLayoutConfig);
                }
            }
        });
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * onChangeLayout fires on each selection, onSaveLayout on save or accept, and onCancelLayout
     * on close.
     */
    public interface ChangeLayoutListener {
        void onChangeLayout(@NonNull MultiviewLayoutConfig config);
        void onSaveLayout(@NonNull MultiviewLayoutConfig config);
        void onCancelLayout();
    }
}
