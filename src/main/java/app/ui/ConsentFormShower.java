package app.ui;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;

import com.lanrevo.android.jobfinder.activity.MainActivity;

import d0.b1_2;

import app.check.Check;

import java.util.Objects;

import n3.a0_2;
import n3.l_2;
import n3.o_2;
import n3.q_2;
import n3.r0_2;
import n3.s0_2;

/**
 * Shows the consent form in a full-screen, non-cancelable dialog when the stored consent status is
 * 2. Every failure path hands back to ConsentStatusChecker.
 */
public final class ConsentFormShower implements i4.b_2 {
    public final MainActivity activity;

    public ConsentFormShower(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void i(l_2 loadAdError) {
        MainActivity activity = this.activity;
        s0_2 adManager = activity.adManager;
        boolean enabled;
        // e is read while holding d's monitor, the same way ConsentStatusChecker reads it.
        synchronized (adManager.d) {
            enabled = adManager.e;
        }

        // When e is false the stored status is treated as 0, so no form is shown.
        int consentStatus = !enabled ? 0 : adManager.a.b.getInt("consent_status", 0);
        if (consentStatus == 2) {
            ConsentStatusChecker consentStatusChecker = new ConsentStatusChecker(this);

            l_2 self = loadAdError;

            Handler handler = a0_2.a;
            // Off the main thread this reports and returns without showing anything or calling the
            // checker.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                Check.illegalState("Method must be call on main thread.");
                return;
            }
            // h flips from false to true only once, so the form is shown at most once per l_2. A
            // repeat call reports and hands back to the checker.
            if (!self.h.compareAndSet(false, true)) {
                new r0_2(true != self.l ? "ConsentForm#show can only be invoked once." : "Privacy options form is being loading. Please try again later.", 3).a();
                consentStatusChecker.refreshAfterConsent();
                return;
            }

            q_2 formView = self.g;
            n3.d_2 formBridge = formView.b;
            Objects.requireNonNull(formBridge);
            formView.a.post(new o_2(formBridge, 0));

            n3.i lifecycleCallbacks = new n3.i(self, activity);
            self.a.registerActivityLifecycleCallbacks(lifecycleCallbacks);
            self.k.set(lifecycleCallbacks);
            self.b.a = activity;

            Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setContentView(self.g);
            dialog.setCancelable(false);

            Window window = dialog.getWindow();
            // With no window the dialog is never shown, and control returns to the checker.
            if (window == null) {
                new r0_2("Activity with null windows is passed in.", 3).a();
                consentStatusChecker.refreshAfterConsent();
                return;
            }

            // -1 is MATCH_PARENT in both directions, and ColorDrawable(0) is fully transparent.
            window.setLayout(-1, -1);
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setFlags(16777216, 16777216);

            // From API 30 this goes through b1_2.a. Older versions OR bits into the decor view's
            // existing system UI flags, so flags already set are kept.
            if (Build.VERSION.SDK_INT >= 30) {
                b1_2.a(window, false);
            } else {
                View decorView = window.getDecorView();
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | 0x700);
            }

            // The checker is stored before show so that it is in place for anything the shown form
            // triggers.
            self.j.set(consentStatusChecker);
            dialog.show();
            self.f = dialog;
            self.g.a("UMP_messagePresented", "");
        }
    }
}
