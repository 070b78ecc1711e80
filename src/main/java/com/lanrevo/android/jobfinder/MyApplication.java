package com.lanrevo.android.jobfinder;

import android.app.Application;

import androidx.activity.d_2;

/**
 * Application class that runs its start-up work on a background thread.
 */
public class MyApplication extends Application {

    /**
     * The background thread is started only after super.onCreate returns, and onCreate does not
     * wait for it to finish.
     */
    public static final int DEFAULT_FLAG = 0;

    @Override
    public void onCreate() {
        super.onCreate();

        // Start-up work runs on a background thread.
        new Thread(new d_2(13, this)).start();
    }

}
