package app.ui;

import n3.s0_2;

/**
 * Returns control to the main activity, which loads the consent form again. ConsentFormShower
 * calls it whenever showing the form is refused or fails.
 */
public final class ConsentStatusChecker {

    public final ConsentFormShower owner;

    public ConsentStatusChecker(ConsentFormShower owner) {
        this.owner = owner;
    }

    public final void refreshAfterConsent() {
        ConsentFormShower shower = owner;
        s0_2 adManager = shower.activity.adManager;
        boolean enabled;
        synchronized (adManager.d) {
            enabled = adManager.e;
        }
        int consentStatus = enabled ? adManager.a.b.getInt("consent_status", 0) : 0;

        shower.activity.loadForm();
    }
}
