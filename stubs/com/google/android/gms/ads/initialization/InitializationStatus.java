// Stand-in for the Google Mobile Ads SDK (not served by the registry): the status handed to the
// initialisation listener. The stand-in has no ad adapters to report on.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
