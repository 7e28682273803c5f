/*
 * Feeds stream cells from a MultiviewStreamProvider to a RecyclerView, showing only those whose
 * name contains a case-insensitive query. filteredCameras is the list every position refers to,
 * and filterCameras or clearFilter rebuilds it from the provider. While the adapter is attached, a
 * data observer reruns the filter on any full data-set change. Holders are told when their view
 * attaches, detaches or is recycled. Drag moves reorder filteredCameras in place and report the
 * new order to rearrange listeners.
 */
package com.dortedex.lib.multiview;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dortedex.lib.multiview.rearrange.RearrangeListener;
import com.dortedex.lib.multiview.stream.ConnectionInfo;
import com.dortedex.lib.multiview.stream.StreamInfo;
import com.dortedex.lib.multiview.stream.StreamView;
import com.dortedex.lib.multiview.stream.StreamViewColors;
import com.dortedex.lib.multiview.stream.StreamViewResource;
import com.dortedex.lib.ui.recyclerView.RearrangeCellCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class MultiviewAdapter extends RecyclerView.Adapter<MultiviewViewHolder> implements RearrangeCellCallback.CellActionListener {

    private final MultiviewStreamProvider multiviewStreamProvider;
    /**
     * Every position, item id and bind reads this list rather than the provider; it is non-null
     * from the constructor on.
     */
    private List<StreamViewResource> filteredCameras;
    private final MultiviewItemClickListener listener;
    private ConnectionInfo connectionInfo;
    private String nameQuery;
    /**
     * useQuickRetry, connectionInfo and streamViewColors are read only in onCreateViewHolder, so
     * changing them affects only cells created afterwards.
     */
    private boolean useQuickRetry = false;
    private StreamViewColors streamViewColors;
    private List<RearrangeListener> rearrangeListeners = new ArrayList<>();

    /**
     * Only onChanged is overridden. Full data-set changes refilter, while range notifications such
     * as notifyItemMoved leave filteredCameras as it is, so a drag move is not undone.
     */
    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            filterCameras(nameQuery);
        }
    };

    public MultiviewAdapter(@NonNull MultiviewStreamProvider multiviewStreamProvider, @Nullable MultiviewItemClickListener listener, Resources resources) {
        this.multiviewStreamProvider = multiviewStreamProvider;
        this.listener = listener;
        // Needs multiviewStreamProvider, which is why it runs after that field is set.
        clearFilter();
        TypedValue floatValue = new TypedValue();
        resources.getValue(R.dimen.default_item_snapshot_dimming, floatValue, true);
        streamViewColors = new StreamViewColors(
                resources.getColor(R.color.item_background),
                resources.getColor(R.color.item_error_icon),
                resources.getColor(R.color.item_text),
                resources.getColor(R.color.item_progress),
                resources.getColor(R.color.background),
                floatValue.getFloat()
        );
        // RecyclerView rejects setHasStableIds once observers are registered, and this adapter
        // registers one when attached, so the call belongs here. getItemId must then give each
        // stream a distinct id.
        setHasStableIds(true);

    }

    public void setUseQuickRetry(boolean useQuickRetry) {
        this.useQuickRetry = useQuickRetry;
    }

    public void setConnectionInfo(ConnectionInfo connectionInfo) {
        this.connectionInfo = connectionInfo;
    }

    public void setStreamColors(@NonNull StreamViewColors streamViewColors) {
        this.streamViewColors = streamViewColors;
    }

    @NonNull
    @Override
    public MultiviewViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // attachToRoot is false because RecyclerView adds the cell view itself.
        StreamView cellView = (StreamView) inflater.inflate(R.layout.stream, parent, false);
        cellView.init(streamViewColors, false);

        cellView.setUseQuickRetry(useQuickRetry);
        cellView.setConnectionInfo(connectionInfo);
        return new MultiviewViewHolder(cellView, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull MultiviewViewHolder holder, int position) {
        holder.configure(filteredCameras.get(position));
    }

    @Override
    public int getItemCount() {
        return filteredCameras.size();
    }

    @Override
    public long getItemId(int position) {
        // Stream ids must be unique across the filtered list.
        return filteredCameras.get(position).getStreamInfo().getId();
    }

    @Override
    public void onViewAttachedToWindow(@NonNull MultiviewViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        holder.attached();
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull MultiviewViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.detached();
    }

    @Override
    public void onViewRecycled(@NonNull MultiviewViewHolder holder) {
        super.onViewRecycled(holder);
        holder.deConfigure();
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // The observer lives only while the adapter is attached, so a detached adapter does not
        // refilter on notifyDataSetChanged.
        unregisterAdapterDataObserver(dataObserver);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        registerAdapterDataObserver(dataObserver);
    }

    @Override
    public void onCellMoved(int fromPosition, int toPosition) {
        // Adjacent swaps shift the items between the two positions by one: moving 1 to 4 in
        // [A,B,C,D,E] gives [A,C,D,E,B]. Listeners get a read-only view of the live filtered list,
        // so with a query active they see only matching streams.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(filteredCameras, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(filteredCameras, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
        for (RearrangeListener listener : rearrangeListeners) {
            listener.onStreamsRearranged(Collections.unmodifiableList(filteredCameras));
        }
    }

    @Override
    public void onCellSelected(@NonNull RecyclerView.ViewHolder viewHolder) {
    }

    @Override
    public void onCellClear(@NonNull RecyclerView.ViewHolder viewHolder) {
    }

    public void filterCameras(String query) {
        // The query is stored first so the data observer can reapply it. Null or empty restores
        // every stream; otherwise names are matched as lowercase substrings in the default locale.
        // Either way the list is rebuilt in provider order, dropping any drag order, and nothing
        // is notified here.
        nameQuery = query;
        if (TextUtils.isEmpty(query)) {
            clearFilter();
            return;
        }
        filteredCameras = new ArrayList<>();
        for (int i = 0; i < multiviewStreamProvider.size(); i++) {
            if (multiviewStreamProvider.getStreamViewResource(i).getStreamInfo().getName()
                    .toLowerCase(Locale.getDefault())
                    .contains(query.toLowerCase(Locale.getDefault())))
                filteredCameras.add(multiviewStreamProvider.getStreamViewResource(i));
        }
    }

    void addRearrangeListener(RearrangeListener listener) {
        // The same listener can be added twice and would then be called twice per move.
        rearrangeListeners.add(listener);
    }

    void clearListeners() {
        rearrangeListeners.clear();
    }

    private void clearFilter() {
        // A fresh list copied in provider order.
        filteredCameras = new ArrayList<>();
        for (int i = 0; i < multiviewStreamProvider.size(); i++) {
            filteredCameras.add(multiviewStreamProvider.getStreamViewResource(i));
        }
    }

    public interface MultiviewItemClickListener {
        void onItemClicked(StreamInfo streamInfo);
    }
}
