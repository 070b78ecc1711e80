package app.ui;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

/**
 * Returns control to the main activity, which loads the consent form again, once the form shown by
 * ConsentFormShower is dismissed.
 */
public final class ConsentStatusChecker implements ConsentForm.OnConsentFormDismissedListener {

    public final ConsentFormShower owner;

    public ConsentStatusChecker(ConsentFormShower owner) {
        this.owner = owner;
    }

    @Override
    public final void onConsentFormDismissed(FormError formError) {
        owner.activity.loadForm();
    }
}
