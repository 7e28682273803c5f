/*
 * Stores string preferences in encrypted form, choosing among encryption strategies in priority
 * order. Each constructor runs a round-trip test on the candidate strategies and keeps only the
 * supported ones in a list, with the plain text strategy last and always present. Writes use the
 * first list entry and tag the stored text with a short prefix naming that strategy. Reads pick
 * the strategy by that tag, fall back to the untagged known-key format below Android N, and return
 * an empty string for anything missing or undecryptable.
 */
package com.dortedex.lib.crypto;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.annotation.VisibleForTesting;

import com.dortedex.lib.log.AxisLog;
import com.dortedex.lib.util.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

import javax.crypto.SecretKey;

/**
 * Base class that handles persistance of data in encrypted form.
 * <p>
 * The helper uses a couple of strategies to store the information and will choose the available strategy from a list of
 * strategies in priority order.
 * <p>
 * The strategies are, in priority order:
 * <ol>
 * <li>ProperKeyEncryptionStrategy using a caller supplied key (preferred)
 * <li>Known key strategy, only used below Android Nougat
 * <li>Plain text strategy
 * </ol>
 */
public abstract class CryptoPrefsHelper extends PrefsHelper {
    /**
     * Order is priority: index 0 encrypts every new value, and reads test prefixes in this order.
     * The list is never empty after construction, because the plain text strategy's round trip
     * always matches.
     */
    private final List<EncryptionStrategy> prioritizedStrategies = new ArrayList<>();
    /**
     * Kept apart from the list so that untagged values can still be read with it. It is null when
     * the helper is built from a SecretKey, which turns that fallback off.
     */
    private KnownKeyEncryptionStrategy legacyStrategy;

    /**
     * Constructor that accepts a filename where the data will be stored on the device.
     * <p>
     * This constructor will add a non-stable encryption strategy using a known key, thus it is recommended to provide a
     * proper key instead.
     *
     * @param context  Needed to access the device file system.
     * @param filename Name of the file that will be created to store preferences in.
     * @param key      Password or other string that can be used as key, should be a unique identifier of the
     *                 installation.
     */
    public CryptoPrefsHelper(Context context, String filename, String key) {
        // The same string is used both for the preferred key strategy and as the seed of the
        // known-key strategy.
        this(context, filename,
                key,
                new KnownKeyEncryptionStrategy(key));
    }

    /**
     * Constructor that takes a secret key.
     *
     * @param context  Needed to access device file system.
     * @param filename Name of the file that will be created to store preferences in.
     * @param key      Secret key.
     */
    public CryptoPrefsHelper(Context context, String filename, SecretKey key) {
        super(context, filename);
        addToStrategies(new ProperKeyEncryptionStrategy(key));
        addToStrategies(new PlainTextEncryptionStrategy());
    }

    /**
     * Extended constructor that also includes the possibility to add strategies suitable for test purpose.
     *
     * @param context        Needed to access the device file system.
     * @param filename       Name of the file that will be created to store preferences in.
     * @param key            Password or other string that can be used as key, should be a unique identifier of
     *                       the
     *                       installation.
     * @param legacyStrategy A weak encryption strategy.
     */
    @VisibleForTesting
    CryptoPrefsHelper(Context context, String filename, String key, KnownKeyEncryptionStrategy legacyStrategy) {
        super(context, filename);
        addToStrategies(new ProperKeyEncryptionStrategy(key));
        this.legacyStrategy = legacyStrategy;
        // On N and above the strategy is stored in the field but not listed, so a value tagged KK:
        // matches no listed prefix and reads back as an empty string.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            // The legacy strategy is only used before Nougat.
            addToStrategies(legacyStrategy);
        }
        addToStrategies(new PlainTextEncryptionStrategy());
    }

    /**
     * Set and encrypt the given value.
     *
     * @param editor The editor to use for storing the key and value.
     * @param key    The key to identify the record.
     * @param value  The value to store.
     */
    protected void putEncrypted(SharedPreferences.Editor editor, String key, String value) {
        // The list cannot be empty here, because the plain text strategy is always added and
        // always passes its check.
        EncryptionStrategy strategy = prioritizedStrategies.get(0);
        // Example: if the plain text strategy is first, "abc" is stored as "PT:" followed by the
        // string CryptoHelper returns for "abc".
        editor.putString(key, getStrategyPrefix(strategy) + CryptoHelper.encrypt(strategy, value));
    }

    /**
     * Will return the decrypted value associated with the key.
     *
     * @param key The key identifying the record.
     * @return The string value stored with the key, or an empty string if it can not be decrypted with the current
     * strategies.
     */
    protected String getEncrypted(String key) {
        String result = prefs.getString(key, "");

        // A missing key and a stored empty string behave the same: both return empty without
        // touching any strategy.
        if ("".equals(result)) {
            return "";
        }

        try {
            for (EncryptionStrategy strategy : prioritizedStrategies) {
                String strategyPrefix = getStrategyPrefix(strategy);
                // The first matching prefix decides. If that strategy fails, no other strategy is
                // tried, and the catch below turns the failure into an empty result.
                if (result.startsWith(strategyPrefix)) {
                    String cipherText = result.substring(strategyPrefix.length());
                    return CryptoHelper.decrypt(strategy, cipherText);
                }
            }

            // If no prefixed strategy was applicable, check if the unprefixed legacy strategy can be used.
            // Only do this on Android versions below Nougat, and only when a legacy strategy is set.
            if (legacyStrategy != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                return CryptoHelper.decrypt(legacyStrategy, result);
            }
        } catch (InvalidEncryptedDataException | EncryptionNotSupportedException e) {
            // Only these two exception types are absorbed and logged with the preference key; any
            // other exception propagates to the caller.
            Throwable cause = e.getCause();
            AxisLog.e("Could not decrypt data for key " + key + ", ignoring stored value " +
                    "(cause: " + (cause != null ? cause.getMessage() : "") + ")", e);
        }
        return "";
    }

    private void addToStrategies(EncryptionStrategy strategy) {
        // This runs a real encrypt and decrypt during construction. Unsupported strategies are
        // dropped without notice, and the order of the calls sets the priority.
        if (strategy.isSupported()) {
            prioritizedStrategies.add(strategy);
        }
    }

    /**
     * @return a prefix that is the same for the strategy used when encrypting and decrypting.
     */
    private static String getStrategyPrefix(EncryptionStrategy strategy) {
        // The tags are part of the stored data, so renaming one makes existing values unreadable.
        // A strategy type missing from this chain throws, which would surface from putEncrypted or
        // from the read loop.
        String prefix;
        if (strategy instanceof ProperKeyEncryptionStrategy) {
            prefix = "PK:";
        } else if (strategy instanceof KeyStoreRsaEncryptionStrategy) {
            prefix = "KS:";
        } else if (strategy instanceof KnownKeyEncryptionStrategy) {
            prefix = "KK:";
        } else if (strategy instanceof PlainTextEncryptionStrategy) {
            prefix = "PT:";
        } else {
            throw new IllegalArgumentException("Unsupported strategy: " + strategy);
        }
        return prefix;
    }

}
