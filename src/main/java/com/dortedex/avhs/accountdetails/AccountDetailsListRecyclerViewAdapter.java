/*
 * Shows a fixed list of Item values as text rows and passes every tap back through one listener.
 * It holds no selection or other state. The view model creates it with all Item values in
 * declaration order and owns the listener, so the adapter decides nothing about what a tap does.
 */
package com.dortedex.avhs.accountdetails;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import com.dortedex.avhs.R;

import java.util.List;

/**
 * The rows of the account details list, one label each.
 */
class AccountDetailsListRecyclerViewAdapter extends RecyclerView.Adapter<AccountDetailsListRecyclerViewAdapter.ViewHolder> {

    /**
     * Each entry carries the label resource of its row. The declaration order is the order on
     * screen, because the view model passes values() unchanged.
     */
    enum Item {
        REPORT_PROBLEM(R.string.account_details_report_problem),
        PRIVACY(R.string.account_details_privacy),
        LOG_OUT(R.string.account_details_log_out);

        @StringRes
        final int titleRes;

        Item(@StringRes int titleRes) {
            this.titleRes = titleRes;
        }
    }

    private final List<Item> items;
    private final OnItemClickListener listener;

    AccountDetailsListRecyclerViewAdapter(List<Item> items, OnItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The cast requires the row layout's root to be a TextView; any other root fails here with
        // a ClassCastException.
        TextView view = (TextView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_element_account_details, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Item item = items.get(position);
        holder.textView.setText(item.titleRes);
        // A new listener is set on every bind, so a recycled row reports the item at its current
        // position, not the item it first showed.
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClicked(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView textView;

        private ViewHolder(TextView textView) {
            super(textView);
            this.textView = textView;
        }
    }

    interface OnItemClickListener {
        void onItemClicked(Item item);
    }
}
