package nl.prinelia.notes.monetization;

import android.app.Activity;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.p0_2;

import com.google.android.gms.internal.play_billing.zzb;
import com.google.android.gms.internal.play_billing.zzu;

import helpers.Helpers;

import e3.i_2;

import dialogs.DialogUiState;

import i5.e_2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Future;

import purchases.PurchaseListener;
import purchases.PurchaseRepository;

import n6.a_2;
import n6.h_2;
import n6.k_2;

import nl.prinelia.notes.R;

import text.ResourceText;

/**
 * Allows users to enable (donation) pro version.
 */
public final class BuyProVersionViewModel extends ViewModel implements
        PurchaseListener {

    public Activity activity;
    public final PurchaseRepository purchaseRepository;
    public final p0_2 uiState = new p0_2();


    /**
     * @param purchaseRepository Purchase repository instance.
     */
    public BuyProVersionViewModel(PurchaseRepository purchaseRepository) {
        super();

        i_2.U(purchaseRepository, "purchaseRepository");
        this.purchaseRepository = purchaseRepository;
    }

    /**
     * Clean up.
     */
    @Override
    public void detach() {
        // Unregistering stops repository callbacks from reaching this view model once its screen
        // is gone.
        purchaseRepository.listeners.remove(this);

        // Dropping the activity keeps it from being held after detach; any later purchase() call
        // throws until a new one is assigned.
        activity = null;
    }

    /**
     * Initiate in-app purchase.
     */
    @Override
    public void purchase() {
        // The activity is handed to the details listener below, so a purchase cannot start without
        // one.
        if (activity == null) {
            throw new IllegalStateException("Activity not found");
        }

        purchaseRepository.getClass();
        eh.b_2.a.f("Going to purchase");
        i5.f_2 createQueryProductDetailsParamsProduct = new i5.f_2((e_2) null);
        createQueryProductDetailsParamsProduct.d = "donationversion";
        String skuType = "inapp";
        createQueryProductDetailsParamsProduct.f = skuType;
        n6.i_2 product = new n6.i_2(createQueryProductDetailsParamsProduct);
        h_2 queryParams = new h_2();
        List<n6.i_2> products = Helpers.listOf(product);
        // An empty product list is rejected before the type check.
        if (products.isEmpty()) {
            throw new IllegalArgumentException("Product list cannot be empty.");
        } else {
            // Products of type "play_pass_subs" are left out of this set, so they may be mixed
            // with one other type; two or more other distinct types throw below.
            Set<String> productTypes = new HashSet<>();
            for (n6.i_2 productItem : products) {
                if (!"play_pass_subs".equals(productItem.b)) {
                    productTypes.add(productItem.b);
                }
            }

            if (productTypes.size() > 1) {
                throw new IllegalArgumentException("All products should be of the same product type.");
            } else {
                queryParams.a = zzu.zzj(products);
                h_2 queryDetailsParamsObject = new h_2(queryParams);
                androidx.fragment.app.f_2 queryDetailsListener = new androidx.fragment.app.f_2(5, purchaseRepository, activity);
                a_2 billingClient = purchaseRepository.billingClient;
                // When a() is false, no query runs; the listener is called straight away with
                // n6.n_2.j and an empty list.
                if (!billingClient.a()) {
                    queryDetailsListener.b(n6.n_2.j, new ArrayList<>());
                } else if (!billingClient.o) {
                    zzb.zzj("BillingClient", "Querying product details is not supported.");
                    queryDetailsListener.b(n6.n_2.o, new ArrayList<>());
                } else {
                    Future<?> queryFuture = billingClient.f(new k_2(billingClient, queryDetailsParamsObject, queryDetailsListener, 2), 30000L, new androidx.activity.f_2(queryDetailsListener, 15), billingClient.b());
                    // A null future means the query was not scheduled, so the listener is called
                    // here with d() and an empty list.
                    if (queryFuture == null) {
                        queryDetailsListener.b(billingClient.d(), new ArrayList<>());
                    }
                }
            }
        }
    }

    /**
     * @param errorMessage The error message.
     */
    @Override
    public void onPurchaseFailed(String errorMessage) {
        i_2.U(errorMessage, "errorMessage");
        // The failure text is shown inside the error_code string.
        uiState.k(new DialogUiState(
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
        this.uiState.k(new DialogUiState(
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
        this.uiState.k(new DialogUiState(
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
        this.uiState.k(new DialogUiState(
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
