/*
 * Stores string preferences encrypted with the highest-priority working strategy and reads them
 * back by matching a three-character prefix that names the strategy used. Each constructor fills
 * an ordered list at construction, keeping a strategy only if its round-trip check passes: the
 * proper-key strategy first, the known-key legacy strategy below API 24 where one is given, and
 * plain text last. Writes always use the list's first entry and store its prefix followed by hex
 * ciphertext. Reads pick the strategy by prefix, so values written earlier by a lower-priority
 * strategy stay readable.
 */
package com.dortedex.lib.security.crypto;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.annotation.VisibleForTesting;

import com.dortedex.lib.log.AxisLog;
import com.dortedex.lib.security.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

import javax.crypto.SecretKey;

public abstract class CryptoPrefsHelper extends PrefsHelper {

    /**
     * Index 0 is the write strategy; plain text is always added last and its identity round trip
     * always passes, so the list is never empty.
     */
    private final List<EncryptionStrategy> prioritizedStrategies;
    /**
     * Stays null with the SecretKey constructor, in which case unprefixed stored values always
     * read back as empty.
     */
    private KnownKeyEncryptionStrategy legacyStrategy;

    @VisibleForTesting
    CryptoPrefsHelper(Context ctx, String prefName, String obfuscationKey, KnownKeyEncryptionStrategy legacyStrategy) {
        super(ctx, prefName);
        prioritizedStrategies = new ArrayList<>();

        // Added first, so it becomes the write strategy whenever its support check passes.
        addToStrategies(new ProperKeyEncryptionStrategy(obfuscationKey));

        // Set regardless of API level; getEncrypted re-checks the level before using it for
        // unprefixed data.
        this.legacyStrategy = legacyStrategy;
        // The legacy strategy is only used below API level 24
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            // Listed so KK: values stay readable; it also becomes the writer if the proper-key
            // check failed.
            addToStrategies(this.legacyStrategy);
        }

        // Last resort: writes only happen in plain text when every stronger strategy failed its
        // check.
        addToStrategies(new PlainTextEncryptionStrategy());
    }

    public CryptoPrefsHelper(Context ctx, String prefName, SecretKey obfuscationKey) {
        super(ctx, prefName);
        prioritizedStrategies = new ArrayList<>();

        addToStrategies(new ProperKeyEncryptionStrategy(obfuscationKey));
        addToStrategies(new PlainTextEncryptionStrategy());
    }

    public CryptoPrefsHelper(Context ctx, String prefName, String obfuscationKey) {
        this(ctx, prefName, obfuscationKey, new KnownKeyEncryptionStrategy(obfuscationKey));
    }

    protected void putEncrypted(SharedPreferences.Editor editor, String name, String val) {
        EncryptionStrategy strategy = prioritizedStrategies.get(0);
        // Example: with the proper-key strategy first, the value is stored as "PK:" followed by
        // the hex of its ciphertext.
        editor.putString(name, getStrategyPrefix(strategy) + CryptoHelper.encrypt(strategy, val));
    }

    protected String getEncrypted(String name) {
        String data = prefs.getString(name, "");

        // A missing key yields the default "", so absent and empty values both return "" without
        // trying any strategy.
        if ("".equals(data)) {
            return "";
        }

        try {
            // Decrypt with the strategy whose prefix the stored value carries
            for (EncryptionStrategy strategy : prioritizedStrategies) {
                String prefix = getStrategyPrefix(strategy);
                // A prefix whose strategy is not in the list, such as KK: on API 24 or later,
                // matches nothing and falls through below.
                if (data.startsWith(prefix)) {
                    // Found a match!
                    return CryptoHelper.decrypt(strategy, data.substring(prefix.length()));
                }
            }

            // A value without a known prefix is treated as unprefixed legacy data. It is decrypted
            // with the raw legacy strategy below API 24 when one is set, and dropped otherwise.
            if (legacyStrategy != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                return CryptoHelper.decrypt(legacyStrategy, data);
            } else {
                return "";
            }
        } catch (InvalidEncryptedDataException | EncryptionNotSupportedException e) {
            // Bad hex, bad padding and unusable ciphers are all logged and turned into "", so
            // callers cannot tell corrupt data from a missing value.
            Throwable cause = e.getCause();
            AxisLog.e(
                "Could not decrypt data for key " + name + ", ignoring stored value (cause: " + (
                    cause != null ? cause.getMessage() : "") + ")", e);
            return "";
        }
    }

    private void addToStrategies(EncryptionStrategy strategy) {
        // The round-trip test runs once per strategy, during construction.
        if (strategy.isSupported()) {
            prioritizedStrategies.add(strategy);
        }
    }

    /**
     * The prefix comes from the runtime class; a strategy of any other class makes reads and
     * writes throw IllegalArgumentException.
     */
    private static String getStrategyPrefix(EncryptionStrategy strategy) {
        if (strategy instanceof ProperKeyEncryptionStrategy) {
            return "PK:";
        } else if (strategy instanceof KeyStoreRsaEncryptionStrategy) {
            return "KS:";
        } else if (strategy instanceof KnownKeyEncryptionStrategy) {
            return "KK:";
        } else if (strategy instanceof PlainTextEncryptionStrategy) {
            return "PT:";
        } else {
            throw new IllegalArgumentException("Unsupported strategy: " + strategy);
        }
    }
}
