// Stand-in for the Google Mobile Ads Next-Gen SDK's InitializationStatus: handed to the initialisation
// listener; it carries nothing, since no mediation adapter exists here.
package com.google.android.libraries.ads.mobile.sdk.initialization;

public final class InitializationStatus {
}
