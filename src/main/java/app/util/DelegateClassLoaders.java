/*
 * Groups small static platform calls: building a DelegateLastClassLoader, turning off a web view's
 * text classifier, and letting an activity show over the lock screen.
 */
package app.util;

import ads_mobile_sdk.uw0;

import android.view.textclassifier.TextClassifier;

import dalvik.system.DelegateLastClassLoader;

public abstract class DelegateClassLoaders {
    /**
     * DelegateLastClassLoader looks in the dex path before asking the parent for most classes.
     */
    public static DelegateLastClassLoader createDelegateClassLoader(ClassLoader parent, String dexPath) {
        return new DelegateLastClassLoader(dexPath, parent);
    }

    public static void disableTextClassifier(uw0 webView) {
        webView.setTextClassifier(TextClassifier.NO_OP);
    }

    public static void noOp() {
    }

    public static void showWhenLocked(androidx.activity.k_2 activity) {
        activity.setShowWhenLocked(true);
    }
}
