package app.util;

import android.app.ActivityManager;
import android.graphics.Insets;
import android.os.Build;
import android.os.ext.SdkExtensions;
import android.view.WindowInsets;
import android.view.WindowInsetsController;

import java.util.List;

/** Access to APIs that may not be present on all supported devices. */
public abstract class WindowCompat {

    public static int getSdkExtensionVersion31() {
        // SdkExtensions.getExtensionVersion exists only from API 30, so every method here needs an
        // API level check by the caller.
        return SdkExtensions.getExtensionVersion(Build.VERSION_CODES.S);
    }

    public static int getSdkExtensionVersion33() {
        return SdkExtensions.getExtensionVersion(Build.VERSION_CODES.TIRAMISU);
    }

    /** Returns the version of the ad services SDK extension. */
    public static int getAdServicesExtensionVersion() {
        return SdkExtensions.getExtensionVersion(SdkExtensions.AD_SERVICES);
    }

    /** Returns the insets of the system bars together with the display cutout. */
    public static Insets getSystemBarsAndCutoutInsets(WindowInsets windowInsets) {
        // 135 is statusBars 1 + navigationBars 2 + captionBar 4 + displayCutout 128 in
        // WindowInsets.Type.
        return windowInsets.getInsets(135);
    }

    /** Helper for ActivityManager.getHistoricalProcessExitReasons. */
    public static List getProcessExitReasons(ActivityManager activityManager) {
        // A null package means the caller's own package. pid 0 matches every process, and maxNum 0
        // returns all entries.
        return activityManager.getHistoricalProcessExitReasons(null, 0, 0);
    }

    /** Returns the display cutout insets. */
    public static Insets getDisplayCutoutInsets(WindowInsets windowInsets) {
        // 128 is WindowInsets.Type.displayCutout.
        return windowInsets.getInsets(128);
    }

    /** Helper for WindowInsetsController.setSystemBarsBehavior. */
    public static void setSystemBarsBehavior(WindowInsetsController windowInsetsController) {
        // Hidden bars stay hidden until a swipe shows them for a short time.
        windowInsetsController.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
    }
}
