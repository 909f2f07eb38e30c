// Stand-in for the Google Mobile Ads SDK (not served by the registry): the AdMob network whose
// extras (e.g. npa) a request carries.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
