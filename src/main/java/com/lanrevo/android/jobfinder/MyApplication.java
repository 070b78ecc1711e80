package com.lanrevo.android.jobfinder;

import android.app.Application;

import com.google.android.libraries.ads.mobile.sdk.MobileAds;
import com.google.android.libraries.ads.mobile.sdk.initialization.InitializationConfig;

/**
 * Application class that runs its start-up work on a background thread.
 */
public class MyApplication extends Application {

    /** AdMob app id: a placeholder, the code holds none (R.string.admob is an ad unit id). */
    public static final String ADMOB_APP_ID = "ca-app-pub-0000000000000000~0000000000";

    /**
     * The background thread is started only after super.onCreate returns, and onCreate does not
     * wait for it to finish.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        // The Mobile Ads SDK is initialised on a background thread.
        new Thread(() -> MobileAds.initialize(this,
                new InitializationConfig.Builder(ADMOB_APP_ID).build(), status -> {})).start();
    }

}
