/*
 * Recycler adapter that turns a list of accounts into sorted row view models and binds them into
 * list_element_accounts views. updateAccounts rebuilds every view model and refreshes the whole
 * list. Stable ids come from a map of account unique id to a number handed out in first-seen
 * order, so an account keeps the same id across rebuilds.
 */
package com.dortedex.avhs.accountlist;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.dortedex.avhs.R;
import com.dortedex.avhs.data.Account;
import com.dortedex.avhs.databinding.ListElementAccountsBinding;
import com.dortedex.avhs.login.LoginHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class AccountListRecyclerViewAdapter extends RecyclerView.Adapter<AccountListRecyclerViewAdapter.ViewHolder> {
    private final LoginHelper loginHelper;
    /**
     * Entries are added but never removed, and each new id equals the map size when it is added,
     * so ids stay unique. For example, A and B get 0 and 1; after A is removed and C is added, C
     * gets 2.
     */
    private final Map<String, Integer> stableAccountAdapterIds = new HashMap<>();
    private final List<AccountListItemViewModel> viewModels = new ArrayList<>();
    private final AccountsViewModel.OnMenuClickListener menuClickListener;
    private final AccountsViewModel.OnAccountClickListener accountClickListener;

    AccountListRecyclerViewAdapter(List<Account> accounts, LoginHelper loginHelper,
                                   AccountsViewModel.OnMenuClickListener menuClickListener,
                                   AccountsViewModel.OnAccountClickListener accountClickListener) {
        this.loginHelper = loginHelper;
        this.menuClickListener = menuClickListener;
        this.accountClickListener = accountClickListener;

        setHasStableIds(true);
        updateAccounts(accounts);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        ListElementAccountsBinding binding = DataBindingUtil.inflate(
                LayoutInflater.from(viewGroup.getContext()), R.layout.list_element_accounts,
                viewGroup, false);

        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        viewHolder.binding.setViewModel(viewModels.get(i));
    }

    @Override
    public int getItemCount() {
        return viewModels.size();
    }

    @Override
    public long getItemId(int position) {
        // Every shown account's unique id was registered by updateAccounts; an id missing from the
        // map would return null, and unboxing it into long would throw.
        return stableAccountAdapterIds.get(viewModels.get(position).getAccount().getUniqueId());
    }

    void updateAccounts(List<Account> accounts) {
        viewModels.clear();

        // Sorts the caller's list in place by Account's natural order, so the list passed in is
        // reordered as well.
        Collections.sort(accounts);

        for (Account account : accounts) {
            // Each rebuild creates new row view models, and each of them adds its own observer to
            // loginHelper.
            viewModels.add(new AccountListItemViewModel(account, loginHelper, menuClickListener, accountClickListener));

            if (!stableAccountAdapterIds.containsKey(account.getUniqueId())) {
                stableAccountAdapterIds.put(account.getUniqueId(), stableAccountAdapterIds.size());
            }
        }

        // A full refresh; with stable ids the RecyclerView can match rows by id rather than by
        // position.
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final ListElementAccountsBinding binding;

        private ViewHolder(ListElementAccountsBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
