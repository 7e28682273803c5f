package com.dortedex.avhs.video.streamprofilepicker;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.dortedex.avhs.BottomMenuFragment;
import com.dortedex.avhs.R;
import com.dortedex.avhs.data.StreamProfile;

import java.util.List;

/**
 * A bottom sheet for choosing a stream profile. Its data is set only through show() and belongs to
 * the screen that called it, so a sheet that a recreated screen gets back closes.
 */
public class StreamProfileBottomMenuFragment extends BottomMenuFragment {
    private List<StreamProfile> profiles;
    private StreamProfile selected;
    private AdapterView.OnItemClickListener callback;

    @Override
    public void setupDialog(@NonNull Dialog dialog, int style) {
        if (callback == null) {
            dismiss();
            return;
        }
        View contentView = View.inflate(getContext(), R.layout.bottom_menu_stream_profiles, null);
        dialog.setContentView(contentView);
        FrameLayout bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
        // This replaces the default sheet background so that the layout's own background shows
        // through.
        bottomSheet.setBackground(bottomSheet.getContext().getDrawable(R.drawable.transparent));
        ListView content = contentView.findViewById(R.id.stream_profile_list);
        content.setAdapter(new StreamProfileAdapter(getContext(), profiles, selected));
        content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The caller's listener runs before the sheet is dismissed. Position i is the
                // profile's index in the list passed to show().
                callback.onItemClick(adapterView, view, i, l);
                dismiss();
            }
        });

        setUpLayoutListener(contentView, dialog);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The retained sheet outlives its screen, whose callback must not be called any more.
        callback = null;
    }

    /**
     * The fields are assigned before show(), so they are already set when setupDialog runs.
     */
    public static void show(FragmentManager fragmentManager, List<StreamProfile> profiles, StreamProfile selected, AdapterView.OnItemClickListener callback) {
        StreamProfileBottomMenuFragment bottomMenuFragment = new StreamProfileBottomMenuFragment();
        bottomMenuFragment.profiles = profiles;
        bottomMenuFragment.selected = selected;
        bottomMenuFragment.callback = callback;
        bottomMenuFragment.show(fragmentManager);
    }
}
