/*
 * A vertical container that holds an adaptive banner ad, a clickable fallback view and a loading
 * view, and passes host lifecycle events to the ad. The constructor sets the banner width from the
 * notes list dimension on multi-column layouts, or from the full display width otherwise. It
 * attaches a BannerAdListener built around this view and adds the three children in order. It
 * starts an ad request only when Google Play Services reports success. onResume, onPause and
 * onDestroy forward to the ad's resume, pause and destroy; the other callbacks do nothing.
 */
package nl.prinelia.notes.monetization;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import ads.BannerAdListener;

import callback.ClickCallback;

import com.PinkiePie;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.common.GoogleApiAvailability;

import lambda.IndexedLambda;

import listeners.FunctionClickListener;

import logging.Logger;

import nl.prinelia.notes.R;

import platform.PlatformUtils;

public final class AdView extends LinearLayoutCompat implements DefaultLifecycleObserver {

    public static final int DEFAULT_STATE = 0;

    public final com.google.android.gms.ads.AdView adView;
    public final View fallbackView;
    public final View loadingView;
    public ClickCallback fallbackClickListener;

    public AdView(Context context){
        super(context, null, 0);
        BannerAdListener adListener = new BannerAdListener(this);
        int defaultState = 1;
        // 1 is LinearLayout's vertical orientation, so the ad, fallback and loading views stack in
        // the order they are added.
        setOrientation(defaultState);
        this.adView = new com.google.android.gms.ads.AdView(getContext());
        adView.setAdUnitId(getResources().getString(R.string.banner_ad_unit));
        Context context2 = getContext();
        float width;
        float density;
        // Adaptive banners need a width in dp, so both branches produce a pixel width and a
        // density factor. In multi-column layouts the notes list dimension is used, and density is
        // densityDpi over the 160 dpi baseline. Otherwise the current display width is used.
        if (getResources().getBoolean(R.bool.multi_column_layout)) {
            width = getResources().getDimension(R.dimen.notes_list_width);
            Resources resources = getResources();
            density = (float) resources.getDisplayMetrics().densityDpi / 160;
        } else {
            // findActivity has to return an Activity here, because its window manager supplies the
            // display metrics.
            Activity activity = PlatformUtils.findActivity(getContext());
            Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            defaultDisplay.getMetrics(metrics);
            width = metrics.widthPixels;
            density = metrics.density;
        }
        // The width in dp is pixels divided by density, truncated. For example, 1080 px at density
        // 2.75 gives 392 dp. The size is set once, for the orientation current at construction.
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                context2,
                (int) (width / density));
        adView.setAdSize(adSize);
        adView.setAdListener(adListener);
        addView(adView);
        View inflatedFallback = View.inflate(
                getContext(),
                R.layout.ad_fallback,
                null);
        this.fallbackView = inflatedFallback;
        IndexedLambda onFallbackClick = new IndexedLambda(
                this,
                29);
        fallbackView.setOnClickListener(new FunctionClickListener(onFallbackClick));
        addView(fallbackView);
        View inflatedLoading = View.inflate(
                getContext(),
                R.layout.ad_loading,
                null);
        this.loadingView = inflatedLoading;
        addView(loadingView);
        // The loading view is visible from the start, before any ad result arrives.
        loadingView.setVisibility(View.VISIBLE);
        // Skips a new request while the ad view reports a load already in progress.
        if (!adView.isLoading()) {
            GoogleApiAvailability instance = GoogleApiAvailability.getInstance();
            int status = instance.isGooglePlayServicesAvailable(getContext());
            // 0 is the success code from GoogleApiAvailability. Any other status only logs a
            // warning and requests no ad, so the children stay as they were added.
            if (status != 0) {
                Logger.DEFAULT.warn("Play Services not available, not loading ad");
            } else {
                Logger.DEFAULT.info("Going to load ad");
                AdRequest.Builder builder = new AdRequest.Builder();
                // Request non-personalized ads
                Bundle bundle = new Bundle();
                bundle.putString(
                        "npa",
                        "1");
                builder.addNetworkExtrasBundle(
                        AdMobAdapter.class,
                        bundle);
                builder.build();
                PinkiePie.DianePie();
            }
        }
    }

    @Override
    public final void onResume(LifecycleOwner owner) {
        // Forwarding resume, pause and destroy ties the ad view's activity to the owner's
        // lifecycle.
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public final void onCreate(LifecycleOwner owner) {
    }

    public final ClickCallback getFallbackClickListener() {
        return fallbackClickListener;
    }

    @Override
    public final void onPause(LifecycleOwner owner) {
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public final void onDestroy(LifecycleOwner owner) {
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public final void onStart(LifecycleOwner owner) {
    }

    @Override
    public final void onStop(LifecycleOwner owner) {
    }

    public final void setFallbackClickListener(ClickCallback listener) {
        this.fallbackClickListener = listener;
    }
}
