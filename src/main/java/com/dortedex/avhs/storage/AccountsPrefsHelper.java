/*
 * Keeps accounts as encrypted JSON in a preferences file, keyed by each account's unique id, and
 * mirrors them in a static in-memory map that every getter reads. Class initialization creates the
 * singleton through the holder, then decrypts and parses every stored entry into the map, blocking
 * the first caller. Adding, removing and clearing update both the file and the map. The methods
 * synchronize on the single instance.
 */
package com.dortedex.avhs.storage;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortedex.avhs.GuardianApplication;
import com.dortedex.avhs.R;
import com.dortedex.avhs.data.Account;
import com.dortedex.lib.security.crypto.CryptoPrefsHelper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A helper for encrypting and reading an {@link Account} from an encrypted {@link SharedPreferences} file.
 */
public class AccountsPrefsHelper extends CryptoPrefsHelper {

    private static final String ACCOUNTS_PREFS_NAME = "accounts_prefs_file";
    private static final Gson GSON = new Gson();
    /**
     * After loading, reads come only from this map and never from the file, so every write must
     * keep the map in step.
     */
    private static final Map<String, Account> CACHED_ACCOUNTS = new HashMap<>();

    static {
        // Static initializers run in textual order, so GSON and CACHED_ACCOUNTS already exist when
        // loadAccounts uses them; moving this block above them would break loading.
        ensureCacheIsFilled();
    }

    private AccountsPrefsHelper(final Context context) {
        super(context, ACCOUNTS_PREFS_NAME, context.getString(R.string.app_comic_url));
    }

    public static AccountsPrefsHelper getInstance() {
        return LazyPrefsHelperHolder.INSTANCE;
    }

    @Override
    public synchronized void clearAsync() {
        super.clearAsync();
        // Clearing the map as well as the file makes later getAccount calls return null.
        CACHED_ACCOUNTS.clear();
    }

    public synchronized void addUpdateAccount(@NonNull Account account) {
        final String accountJson = GSON.toJson(account);
        SharedPreferences.Editor editor = prefs.edit();
        putEncrypted(editor, account.getUniqueId(), accountJson);
        editor.apply();
        // The map key matches the prefs key, so the cache and the file stay in agreement per
        // account.
        CACHED_ACCOUNTS.put(account.getUniqueId(), account);
    }

    public synchronized void removeAccount(@NonNull Account account) {
        prefs.edit().remove(account.getUniqueId()).apply();
        CACHED_ACCOUNTS.remove(account.getUniqueId());
    }

    @Nullable
    public synchronized Account getAccount(@NonNull String uniqueId) {
        return CACHED_ACCOUNTS.get(uniqueId);
    }

    @NonNull
    public synchronized List<Account> getAccounts() {
        // Returns a copy, so callers can modify the list without touching the cache.
        return new ArrayList<>(CACHED_ACCOUNTS.values());
    }

    @NonNull
    public synchronized List<Account> getLoggedInAccounts() {
        List<Account> accounts = getAccounts();
        List<Account> loggedInAccounts = new ArrayList<>();
        for (Account account : accounts) {
            // Only accounts whose hasAllData() is true count as logged in; the result is sorted by
            // Account's natural order.
            if (account.hasAllData()) {
                loggedInAccounts.add(account);
            }
        }
        Collections.sort(loggedInAccounts);
        return loggedInAccounts;
    }

    // Block the thread for loading in accounts off disk
    private synchronized void loadAccounts() {
        List<Account> accounts = new ArrayList<>();
        // Treats every key in the file as an account entry and re-keys each parsed account by the
        // unique id found in its JSON.
        for (String uniqueId : prefs.getAll().keySet()) {
            String accountJson = getEncrypted(uniqueId);
            Account account = GSON.fromJson(accountJson, Account.class);
            accounts.add(account);
        }

        for (Account account : accounts) {
            CACHED_ACCOUNTS.put(account.getUniqueId(), account);
        }
    }

    private static void ensureCacheIsFilled() {
        LazyPrefsHelperHolder.INSTANCE.loadAccounts();
    }

    private static class LazyPrefsHelperHolder {
        private static final AccountsPrefsHelper INSTANCE = new AccountsPrefsHelper(GuardianApplication.getContext());
    }
}
