package app.ui;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

import com.lanrevo.android.jobfinder.activity.MainActivity;

/**
 * Consent steps of the main activity: after the consent info update it loads the consent form if
 * one is available, and once loaded it shows the form when the consent status is REQUIRED. Dismissing
 * the form hands back to ConsentStatusChecker.
 */
public final class ConsentFormShower implements ConsentInformation.OnConsentInfoUpdateSuccessListener,
        UserMessagingPlatform.OnConsentFormLoadSuccessListener {
    public final MainActivity activity;

    public ConsentFormShower(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConsentInfoUpdateSuccess() {
        activity.loadForm();
    }

    @Override
    public void onConsentFormLoadSuccess(ConsentForm form) {
        ConsentInformation consentInformation = activity.consentInformation;
        int consentStatus = consentInformation.getConsentStatus();
        if (consentStatus == ConsentInformation.ConsentStatus.REQUIRED) {
            form.show(activity, new ConsentStatusChecker(this));
        }
    }
}
