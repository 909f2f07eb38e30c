/*
 * Drives the remove-ads screen from RewardedDonationViewModel's LiveData. Error and pending events
 * go to AdvertisementCallback, and donationLevel and loadingAd are copied into Compose states that
 * the content reads. The content has one fixed buy button and up to three video blocks from
 * DisableAdvertisementScreenViewData, and every button hands DisableAdvertisementAction its own
 * index. showVideoAd sets loadingAd before a rewarded ad loads and onRewardedAdReady clears it;
 * while it is set, the video buttons are disabled and a spinner shows.
 */
package nl.prinelia.notes.monetization

import ads.view.AdvertisementCallback
import ads.view.DisableAdvertisementAction
import ads.view.DisableAdvertisementScreenViewData
import ads.view.RewardedAdCallback
import ads.view.RewardedDonationViewModel
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.ui2.ContentResource
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.rewarded.RewardedAd
import nl.prinelia.notes.R
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The remove-ads screen: buying the donation (the pro version) removes the ads for good, and each
 * rewarded video watched keeps the app ad-free for a while longer.
 */
class DisableAdvertisementActivity : ComponentActivity() {

    val viewModel: RewardedDonationViewModel by viewModel()
    /**
     * Holds the latest donationLevel value untyped; the content casts it to ContentResource, so a
     * value of any other type throws while drawing.
     */
    private val shown = mutableStateOf<Any?>(null)
    private val loading = mutableStateOf(false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A video that failed to load is told as a toast; a loaded one is shown.
        viewModel.errorEvents.observe(this) { if (it != null) AdvertisementCallback(this, 0)(it) }
        // Null values are skipped, so only real events reach AdvertisementCallback, with kind 1
        // here and kind 0 for errors.
        viewModel.pendingEvents.observe(this) { if (it != null) AdvertisementCallback(this, 1)(it) }
        viewModel.donationLevel.observe(this) { shown.value = it }
        viewModel.loadingAd.observe(this) { loading.value = it }
        setContent {
            MaterialTheme {
                Scaffold(topBar = {
                    TopAppBar(
                        title = { Text(stringResource(R.string.drawer_entry_footer)) },
                        navigationIcon = { IconButton(onClick = { onBackPressed() }) { Icon(Icons.Filled.ArrowBack, null) } },
                    )
                }) { padding ->
                    val state = shown.value as ContentResource?
                    val loading = loading.value
                    Column(Modifier.padding(padding).padding(16.dp).verticalScroll(rememberScrollState())) {
                        Text(stringResource(R.string.billing_pro_desc), style = MaterialTheme.typography.h6)
                        // The buy button always passes index 0; the video blocks pass index + 1,
                        // so ad1, ad2 and ad3 pass 1, 2 and 3.
                        Button(onClick = DisableAdvertisementAction(this@DisableAdvertisementActivity, 0)) {
                            Text(stringResource(R.string.buy_pro_version))
                        }
                        Divider(Modifier.padding(vertical = 24.dp))
                        // Until donationLevel has a value, the video blocks are left out and only
                        // the buy part shows.
                        val viewData = state?.content as DisableAdvertisementScreenViewData?
                        if (viewData != null) {
                            viewData.adsDisabledText?.let { Text(it.resolve(resources)) }
                            // The index counts hidden ads too, so a block keeps its number when an
                            // earlier one is skipped: with ad1 hidden, ad2 still passes 2.
                            for ((index, ad) in listOf(viewData.ad1, viewData.ad2, viewData.ad3).withIndex()) {
                                if (!ad.showBlock) continue
                                Spacer(Modifier.height(16.dp))
                                Text(ad.message.resolve(resources))
                                ad.subMessage?.let { Text(it.resolve(resources)) }
                                Button(
                                    onClick = DisableAdvertisementAction(this@DisableAdvertisementActivity, index + 1),
                                    enabled = ad.enableButton && !loading,
                                ) {
                                    Text(ad.buttonText.resolve(resources))
                                }
                            }
                        }
                        // The spinner shows below the blocks for as long as loadingAd is true.
                        if (loading) CircularProgressIndicator()
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // A donation bought on the pro screen ends the video offers.
        viewModel.refreshState()
    }

    /** A rewarded video has loaded and is shown now. */
    fun onRewardedAdReady() {
        // Clears the flag that showVideoAd set, which enables the buttons again and removes the
        // spinner.
        viewModel.loadingAd.value = false
    }

    companion object {
        /** Loads a rewarded video; [RewardedAdCallback] tells the view model how it went. */
        @JvmStatic
        fun showVideoAd(activity: DisableAdvertisementActivity) {
            // The flag is set before the load call, so the buttons are off for the whole load.
            activity.viewModel.loadingAd.value = true
            // The ad unit id comes from a string resource; the view model hears the result through
            // RewardedAdCallback.
            RewardedAd.load(
                activity,
                activity.getString(R.string.rewarded_ad_unit_id),
                AdRequest.Builder().build(),
                RewardedAdCallback(activity.viewModel)
            )
        }
    }
}
