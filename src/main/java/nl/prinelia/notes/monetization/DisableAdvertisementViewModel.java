/*
 * Builds the screen state for temporarily turning off ads by watching up to three rewarded videos,
 * and records each earned reward. updateState reads several values from AdRepository and posts a
 * DisableAdsState to uiState. It reads whether ads are temporarily disabled, until when, whether
 * rewarded ads can be watched, and the level stored under "temporaryDonationVersionLevel". The
 * posted state holds an until-date text and three AdFreeOption entries. onUserEarnedReward raises
 * the stored level by one, saves a start time when the level becomes 1, logs the level to
 * analytics and calls updateState again. The constructor runs updateState once, so uiState has a
 * value from the start.
 */
package nl.prinelia.notes.monetization;

import android.content.SharedPreferences;

import androidx.core.os.BundleKt;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import events.SingleLiveEvent;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;
import preferences.Prefs;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;



import ads.AdFreeOption;
import ads.AdRepository;
import ads.DisableAdsState;
import ads.DisabledAdsInfo;

import j$.time.format.DateTimeFormatter;
import j$.time.format.FormatStyle;

import util.Utils;

import nl.prinelia.notes.R;

import ui.ViewState;


import text.CombinedText;
import text.ResourceText;
import text.TextList;
import text.UiText;

import common.Extensions;

/**
 * ViewModel for temporarily disabling advertisements.
 */
public final class DisableAdvertisementViewModel extends ViewModel implements
        OnUserEarnedRewardListener {

    public final AdRepository repository;
    public final MutableLiveData uiState = new MutableLiveData();
    public final SingleLiveEvent rewardEvent = new SingleLiveEvent();
    public final SingleLiveEvent dialogEvent = new SingleLiveEvent();


    public DisableAdvertisementViewModel(AdRepository repository) {
        this.repository = repository;


        updateState();
    }

    /**
     * Updates UI state.
     */
    public final void updateState() {
        // This is null when ads are not temporarily disabled, which leaves the display text null
        // below.
        DisabledAdsInfo temporaryDisabledAdvertisements;
        if (!repository.isTemporarilyDisabled()) {
            temporaryDisabledAdvertisements = null;
        } else {
            temporaryDisabledAdvertisements = new DisabledAdsInfo(repository.getDisabledUntil(), repository.canWatchRewardedAds());
        }

        boolean donationVersion = repository.canWatchRewardedAds();

        int watchForRewardedAdsLevel;
        if (!repository.isTemporarilyDisabled()) {
            watchForRewardedAdsLevel = 0;
        } else {
            // The stored level only counts while ads are temporarily disabled. Otherwise it is
            // treated as 0, even if an older value is still stored.
            watchForRewardedAdsLevel = repository.prefs.sharedPreferences.getInt("temporaryDonationVersionLevel", 0);
        }

        UiText temporaryDisabledAdvertisementsDisplay = null;
        if (temporaryDisabledAdvertisements != null) {
            // until is shown as a localized medium-length date, without the time of day.
            String formattedTime = Extensions.toDateTime(temporaryDisabledAdvertisements.until)
                    .format(DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM));
            temporaryDisabledAdvertisementsDisplay = new ResourceText(R.string.ads_disabled_until, formattedTime);
            if (temporaryDisabledAdvertisements.canExtend) {
                temporaryDisabledAdvertisementsDisplay = new CombinedText(
                        temporaryDisabledAdvertisementsDisplay,
                        new ResourceText(R.string.extend_disabled_ads)
                );
            }
        }
        // Example with rewarded ads allowed: level 0 gives true, true, true; level 1 gives false,
        // true, true; level 2 gives false, false, true; level 3 or more gives all false. Without
        // rewarded ads all three are false.
        boolean option1available = donationVersion && watchForRewardedAdsLevel == 0;
        boolean option2available = donationVersion && watchForRewardedAdsLevel <= 1;
        boolean option3available = donationVersion && watchForRewardedAdsLevel <= 2;

        // The first option's second flag is its own availability, and each later option's second
        // flag negates the previous option's availability. So level 1 gives second flags false,
        // true, false.
        ViewState uiState = new ViewState(new DisableAdsState(
                temporaryDisabledAdvertisementsDisplay,
                new AdFreeOption(
                        option1available,
                        option1available,
                        new TextList(new ResourceText(R.string.disable_ad_temporarily_option_1)),
                        new ResourceText(R.string.watch_video_ad_number, 1)
                ),
                new AdFreeOption(
                        option2available,
                        !option1available,
                        new TextList(new ResourceText(R.string.disable_ad_temporarily_option_2)),
                        new ResourceText(R.string.available_after_video_ad_number, 1),
                        new ResourceText(R.string.watch_video_ad_number, 2)
                ),
                new AdFreeOption(
                        option3available,
                        !option2available,
                        new TextList(new ResourceText(R.string.disable_ad_temporarily_option_3)),
                        new ResourceText(R.string.available_after_video_ad_number, 2),
                        new ResourceText(R.string.watch_video_ad_number, 3)
                )
        ));
        // postValue works from any thread and delivers on the main thread later. If several posts
        // happen before delivery, only the last one reaches observers.
        this.uiState.postValue(uiState);
    }

    /**
     * Handle user-earned-reward event.
     * <p>
     * This is a callback method from the rewarded ad. It is triggered when the ad
     * has presented the rewarded item and it can be granted to the user.
     * <p>
     * @param reward The reward that the user is supposed to get.
     */
    @Override
    public void onUserEarnedReward(RewardItem reward) {
        Intrinsics.checkNotNullParameter(reward, "reward");

        // Example: when ads are not temporarily disabled, the level is 0 + 1 = 1. When they are
        // disabled with stored level 2, it becomes 3.
        int newLevel = (!repository.isTemporarilyDisabled() ? 0 : repository.prefs.sharedPreferences.getInt("temporaryDonationVersionLevel", 0)) + 1;
        AdRepository repo = repository;
        Prefs prefs = repo.prefs;
        SharedPreferences.Editor edit = prefs.sharedPreferences.edit();
        Intrinsics.checkNotNullExpressionValue(edit, "editor");
        edit.putInt("temporaryDonationVersionLevel", newLevel);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // updateState below already sees the new level.
        edit.apply();
        repo.analytics.logEvent(BundleKt.bundleOf(
                new Pair("value", newLevel)
        ), "Upgraded temporary donation version level");

        // The start time is written only when the level becomes 1. Later rewards raise the level
        // but keep that first start time.
        if (newLevel == 1) {
            Prefs prefs1 = repository.prefs;
            long now = Utils.currentTimeMillis();
            SharedPreferences.Editor edit2 = prefs1.sharedPreferences.edit();
            Intrinsics.checkNotNullExpressionValue(edit2, "editor");
            edit2.putLong("temporaryDonationVersionStartTime", now);
            edit2.apply();
        }

        // Update state based on new model.
        updateState();
    }
}
