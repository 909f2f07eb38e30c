// Stand-in for the Google Mobile Ads SDK (not served by the registry): called when initialising
// ends.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
