/*
 * Bottom-sheet menu for an account with a single remove action. show creates the fragment, stores
 * the caller's callback and shows it. setupDialog then inflates the menu layout, attaches that
 * callback to the remove item through the base class's wrapper listener, and sets up the base
 * layout listener.
 */
package com.dortedex.avhs.accountlist;

import android.app.Dialog;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.dortedex.avhs.BottomMenuFragment;
import com.dortedex.avhs.R;

public class AccountsBottomMenuFragment extends BottomMenuFragment {
    private View.OnClickListener removeAccountCallback;

    @Override
    public void setupDialog(@NonNull Dialog dialog, int style) {
        View contentView = View.inflate(getContext(), R.layout.bottom_menu_accounts, null);
        dialog.setContentView(contentView);

        View removeAccountView = contentView.findViewById(R.id.remove_account_bottom_menu_item);
        removeAccountView.setOnClickListener(createWrapperOnClickListener(removeAccountCallback));

        setUpLayoutListener(contentView, dialog);
    }

    public static void show(FragmentManager fragmentManager, View.OnClickListener removeAccountCallback) {
        AccountsBottomMenuFragment fragment = new AccountsBottomMenuFragment();
        // The callback is assigned before show, so setupDialog finds it when it builds the dialog.
        fragment.removeAccountCallback = removeAccountCallback;
        fragment.show(fragmentManager);
    }
}
