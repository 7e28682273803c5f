/*
 * Entry screen that binds a StartViewModel, installs the platform's default X.509 trust manager
 * into the Vapix global config, and then starts the view model's background flow. The dialog and
 * navigation observers are attached before the flow starts. When a navigation value arrives, the
 * observer starts the target activity and finishes this one. An instance that is not the root of
 * its task and was not launched with EXTRA_FROM_APP finishes before any layout is set.
 */
package com.dortedex.avhs;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.dortedex.avhs.analytics.AnalyticsAPI;
import com.dortedex.avhs.databinding.ActivityStartBinding;
import com.dortedex.avhs.navigation.NavigationBundle;
import com.dortedex.avhs.navigation.NavigationHelper;
import com.dortedex.lib.vapix3.configuration.VapixGlobalConfig;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class StartActivity extends BaseActivity {
    public static final String EXTRA_FROM_APP = "com.dortedex.avhs.from_app";

    protected final Observer<NavigationBundle> navigationObserver = new Observer<NavigationBundle>() {
        @Override
        public void onChanged(@Nullable NavigationBundle navigationData) {
            NavigationHelper.startActivity(StartActivity.this, navigationData);
            finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getIntent() is checked for null before the extra is read, and the extra defaults to
        // false when it is absent.
        boolean startedFromApp = getIntent() != null && getIntent().getBooleanExtra(EXTRA_FROM_APP, false);

        // Both conditions are needed to leave: a task root always continues, and so does a
        // non-root launch that carries EXTRA_FROM_APP=true.
        if (!isTaskRoot() && !startedFromApp) {
            finish();
            return;
        }

        ActivityStartBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_start);
        StartViewModel viewModel = ViewModelProviders.of(this).get(StartViewModel.class);

        binding.setViewModel(viewModel);

        // The trust manager is set before startBackgroundFlow, so it is already in place for
        // anything the flow triggers.
        VapixGlobalConfig.setTrustManagerInstance(getDefaultTrustManager());

        viewModel.getDialogLiveData().observe(this, dialogObserver);
        viewModel.getNavigationData().observe(this, navigationObserver);

        viewModel.startBackgroundFlow();
    }

    @Override
    protected AnalyticsAPI.ScreenName getAnalyticsScreenName() {
        return AnalyticsAPI.ScreenName.START;
    }

    /**
     * Initializing the factory with a null KeyStore loads the system's default trust anchors, and
     * the first X509TrustManager found is returned. A security exception and an empty result both
     * become IllegalStateException, which would end onCreate.
     */
    private static X509TrustManager getDefaultTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager trustManager : factory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    return (X509TrustManager) trustManager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("No default X509TrustManager available");
    }
}
