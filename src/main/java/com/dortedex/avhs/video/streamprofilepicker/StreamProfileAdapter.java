/*
 * Builds the rows of the stream profile list, one row per profile. Each row shows the profile's
 * name and resolution text. A check icon is visible only on the row whose profile equals the
 * selected one. Rows are recycled, and each one keeps a ViewHolder in its tag so its child views
 * are looked up only once.
 */
package com.dortedex.avhs.video.streamprofilepicker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dortedex.avhs.R;
import com.dortedex.avhs.data.StreamProfile;

import java.util.List;

class StreamProfileAdapter extends ArrayAdapter<StreamProfile> {
    private final StreamProfile selected;

    StreamProfileAdapter(Context context, List<StreamProfile> profiles, StreamProfile selected) {
        super(context, R.layout.list_element_stream_profiles, profiles);
        this.selected = selected;
    }

    @NonNull
    @Override
    public View getView(int position, View view, @NonNull ViewGroup parent) {
        StreamProfile profile = getItem(position);

        ViewHolder viewHolder;
        // A new row is inflated with attachToRoot set to false, because the list itself attaches
        // the rows it gets back.
        if (view == null) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_element_stream_profiles, parent, false);

            viewHolder = new ViewHolder(
                    (ImageView) view.findViewById(R.id.selected_icon),
                    (TextView) view.findViewById(R.id.stream_profile_title),
                    (TextView) view.findViewById(R.id.stream_profile_info)
            );
            view.setTag(viewHolder);
        } else {
            // A recycled row already holds the ViewHolder that was stored in its tag when it was
            // created.
            viewHolder = (ViewHolder) view.getTag();
        }

        // If the item is null, the row keeps whatever a recycled view last showed.
        if (profile != null) {
            viewHolder.textView.setText(profile.getName());
            viewHolder.infoTextView.setText(profile.getResolutionString());
            // INVISIBLE, unlike GONE, keeps the icon's space, so the text stays aligned in every
            // row.
            viewHolder.imageView.setVisibility(profile.equals(selected) ? View.VISIBLE : View.INVISIBLE);
        }

        return view;
    }

    private static class ViewHolder {
        private final ImageView imageView;
        private final TextView textView;
        private final TextView infoTextView;

        ViewHolder(ImageView imageView, TextView textView, TextView infoTextView) {
            this.imageView = imageView;
            this.textView = textView;
            this.infoTextView = infoTextView;
        }
    }
}
