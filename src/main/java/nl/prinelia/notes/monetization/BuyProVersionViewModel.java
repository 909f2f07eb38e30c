/*
 * Starts the in-app purchase of the one-time product "donationversion" and turns the repository's
 * purchase callbacks into dialog states on uiState. A caller sets activity before calling
 * purchase, which asks the billing client for the product's details asynchronously and hands the
 * result to a BillingCallback built with the same repository and activity. The PurchaseListener
 * methods each publish a DialogUiState with a star icon and a message text. detach removes this
 * view model from the repository's listeners and drops the activity.
 */
package nl.prinelia.notes.monetization;

import android.app.Activity;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import app.notes.ui2.BillingCallback;

import com.android.billingclient.api.QueryProductDetailsParams;
import helpers.Helpers;

import dialogs.DialogUiState;

import kotlin.jvm.internal.Intrinsics;
import purchases.PurchaseListener;
import purchases.PurchaseRepository;

import nl.prinelia.notes.R;

import text.ResourceText;
import timber.log.Timber;

/**
 * Allows users to enable (donation) pro version.
 */
public final class BuyProVersionViewModel extends ViewModel implements
        PurchaseListener {

    /**
     * Set from outside. purchase needs it to be non-null, and detach clears it, so it must be set
     * again after each detach before another purchase.
     */
    public Activity activity;
    public final PurchaseRepository purchaseRepository;
    /**
     * Holds the latest DialogUiState for the view, and every listener callback replaces it.
     */
    public final MutableLiveData uiState = new MutableLiveData();

    /**
     * @param purchaseRepository Purchase repository instance.
     */
    public BuyProVersionViewModel(PurchaseRepository purchaseRepository) {
        super();

        Intrinsics.checkNotNullParameter(purchaseRepository, "purchaseRepository");
        this.purchaseRepository = purchaseRepository;
    }

    /**
     * Clean up.
     */
    @Override
    public void detach() {
        // Removing this from the repository's listener list keeps it from receiving more callbacks
        // after detach.
        purchaseRepository.listeners.remove(this);

        activity = null;
    }

    /**
     * Initiate in-app purchase.
     */
    @Override
    public void purchase() {
        // Calling purchase before activity is set, or after detach has nulled it, throws
        // IllegalStateException.
        if (activity == null) {
            throw new IllegalStateException("Activity not found");
        }

        purchaseRepository.getClass();
        Timber.i("Going to purchase");
        // In Play Billing, the product type "inapp" marks a one-time purchase rather than a
        // subscription.
        QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder().setProductId("donationversion").setProductType("inapp").build();
        QueryProductDetailsParams queryParams = QueryProductDetailsParams.newBuilder().setProductList(Helpers.listOf(product)).build();
        BillingCallback queryDetailsListener = new BillingCallback(5, purchaseRepository, activity);
        // The query returns at once, and the product details reach the callback later.
        purchaseRepository.billingClient.queryProductDetailsAsync(queryParams, queryDetailsListener);
    }

    /**
     * @param errorMessage The error message.
     */
    @Override
    public void onPurchaseFailed(String errorMessage) {
        Intrinsics.checkNotNullParameter(errorMessage, "errorMessage");
        // setValue, unlike postValue, must be called on the main thread. The second text comes
        // from the error_code resource with errorMessage filled in.
        uiState.setValue(new DialogUiState(
                new ResourceText(R.string.failed_to_purchase),
                new ResourceText(R.string.error_code, errorMessage),
                null,
                null,
                null,
                null,
                R.drawable.ic_star_circle_outline_24dp,
                956
        ));
    }

    /**
     * Purchase pending.
     */
    @Override
    public void onPurchasePending() {
        // Same constructor shape as in onPurchaseFailed, but with no leading text and a different
        // final number.
        this.uiState.setValue(new DialogUiState(
                null,
                new ResourceText(R.string.purchase_pending),
                null,
                null,
                null,
                null,
                R.drawable.ic_star_circle_outline_24dp,
                957
        ));
    }

    /**
     * Billing is not supported.
     */
    @Override
    public void onBillingNotSupported() {
        this.uiState.setValue(new DialogUiState(
                null,
                new ResourceText(R.string.billing_not_supported),
                null,
                null,
                null,
                null,
                R.drawable.ic_star_circle_outline_24dp,
                957
        ));
    }

    /**
     * Donation version has been bought.
     */
    @Override
    public void onAlreadyPurchased() {
        this.uiState.setValue(new DialogUiState(
                null,
                new ResourceText(R.string.bought_donationversion),
                null,
                null,
                null,
                null,
                R.drawable.ic_star_circle_outline_24dp,
                957
        ));
    }
}
