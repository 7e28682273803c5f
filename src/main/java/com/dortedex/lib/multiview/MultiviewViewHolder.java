/*
 * Binds one StreamView to the grid, forwarding configure, deConfigure, attach and detach calls to
 * the view. It keeps the last configured resource so that a tap on the overlay reports that
 * stream's info to the item click listener.
 */
package com.dortedex.lib.multiview;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortedex.lib.multiview.stream.StreamView;
import com.dortedex.lib.multiview.stream.StreamViewResource;

public class MultiviewViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final MultiviewAdapter.MultiviewItemClickListener listener;
    private StreamViewResource streamViewResource;

    public MultiviewViewHolder(StreamView itemView, MultiviewAdapter.MultiviewItemClickListener listener) {
        super(itemView);
        this.listener = listener;

        // Clicks are taken from the overlay child rather than the item view itself, so the layout
        // must contain this id.
        View overlayView = itemView.findViewById(R.id.stream_view_overlay);
        overlayView.setOnClickListener(this);
    }

    public void configure(@NonNull final StreamViewResource streamViewResource) {
        // Stored so onClick can report the stream currently bound to this holder.
        this.streamViewResource = streamViewResource;
        ((StreamView) itemView).configure(streamViewResource);
    }

    public void deConfigure() {
        ((StreamView) itemView).deConfigure();
    }

    public void attached() {
        ((StreamView) itemView).attached();
    }

    public void detached() {
        ((StreamView) itemView).detached();
    }

    @Override
    public void onClick(View view) {
        // A null listener makes taps do nothing.
        if (listener == null) {
            return;
        }
        listener.onItemClicked(streamViewResource.getStreamInfo());
    }
}
