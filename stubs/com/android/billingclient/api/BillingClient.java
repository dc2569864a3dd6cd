/*
 * Stand-in for the Google Play Billing library: the billing client. There is no store behind it;
 * it lets the SDK's pay path run on a plain Android host (Robolectric):
 * - startConnection always succeeds;
 * - querySkuDetailsAsync lists every asked SKU with the asked type (price derived from the SKU);
 * - every purchase flow ends unpaid (USER_CANCELED, no purchases), unless the test itself has
 *   called approveNextPurchase() first: then that one flow reports one PURCHASED, unacknowledged
 *   Purchase carrying the flow's account/profile ids;
 * - owned purchases are kept in one process-wide store that queryPurchases, consumeAsync and
 *   acknowledgePurchase read and change.
 * Every listener is called later on the main looper, in the order the calls were made, never
 * from inside the call; queryPurchases and isFeatureSupported answer at once, as their return
 * values do.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

public class BillingClient {

    /** Response codes of every billing call. */
    @Retention(RetentionPolicy.SOURCE)
    public @interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    /** Product types: one-time products and subscriptions. */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    /** Features that isFeatureSupported can be asked about. */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
    }

    private static final int STATE_DISCONNECTED = 0;
    private static final int STATE_CONNECTED = 2;
    private static final int STATE_CLOSED = 3;

    /** Owned purchases of the whole process, by purchase token, in purchase order. */
    private static final Map<String, Purchase> OWNED_PURCHASES = new LinkedHashMap<>();
    /** Set only by a test's approveNextPurchase(); taken by the next purchase flow. */
    private static final AtomicBoolean NEXT_PURCHASE_APPROVED = new AtomicBoolean(false);
    private static final SecureRandom RANDOM = new SecureRandom();

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private volatile int state = STATE_DISCONNECTED;

    BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        return new Builder();
    }

    // ---------------------------------------------------------------------------------------
    // Test controls. Only tests call these; nothing in the SDK, its settings or its start-up does.

    /**
     * Approves the next purchase flow (one only): the next launchBillingFlow of any client reports
     * a PURCHASED purchase instead of USER_CANCELED. The approval is used up by that flow whatever
     * it ends with.
     */
    public static void approveNextPurchase() {
        NEXT_PURCHASE_APPROVED.set(true);
    }

    /** Forgets every owned purchase and withdraws an unused approval (a clean start for a test). */
    public static void resetPurchases() {
        NEXT_PURCHASE_APPROVED.set(false);
        synchronized (OWNED_PURCHASES) {
            OWNED_PURCHASES.clear();
        }
    }

    // ---------------------------------------------------------------------------------------
    // Connection

    public boolean isReady() {
        return state == STATE_CONNECTED;
    }

    /**
     * Connects; the listener hears OK on the main looper. A client closed with endConnection
     * cannot connect again (DEVELOPER_ERROR): a new one must be built.
     */
    public void startConnection(final BillingClientStateListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Please provide a valid listener.");
        }
        if (state == STATE_CLOSED) {
            deliver(new Runnable() {
                @Override
                public void run() {
                    listener.onBillingSetupFinished(result(BillingResponseCode.DEVELOPER_ERROR,
                            "Client was already closed and can't be reused. Please create another instance."));
                }
            });
            return;
        }
        deliver(new Runnable() {
            @Override
            public void run() {
                if (state == STATE_CLOSED) {
                    listener.onBillingSetupFinished(result(BillingResponseCode.SERVICE_DISCONNECTED,
                            "Client was closed before the connection was set up."));
                    return;
                }
                state = STATE_CONNECTED;
                listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
            }
        });
    }

    /** Closes the client for good; later calls answer SERVICE_DISCONNECTED. */
    public void endConnection() {
        state = STATE_CLOSED;
    }

    public BillingResult isFeatureSupported(String feature) {
        if (!isReady()) {
            return notReady();
        }
        if (FeatureType.SUBSCRIPTIONS.equals(feature)) {
            return result(BillingResponseCode.OK, "");
        }
        return result(BillingResponseCode.DEVELOPER_ERROR, "Unknown feature: " + feature);
    }

    // ---------------------------------------------------------------------------------------
    // Products and purchases

    /** Lists each asked (non-empty) SKU as a product of the asked type. */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final BillingResult error;
        if (!isReady()) {
            error = notReady();
        } else if (!isSkuType(params.getSkuType())) {
            error = result(BillingResponseCode.DEVELOPER_ERROR, "SKU type must be inapp or subs: " + params.getSkuType());
        } else if (params.getSkusList().isEmpty()) {
            error = result(BillingResponseCode.DEVELOPER_ERROR, "SKU list must be set.");
        } else {
            error = null;
        }
        if (error != null) {
            deliver(new Runnable() {
                @Override
                public void run() {
                    listener.onSkuDetailsResponse(error, null);
                }
            });
            return;
        }
        final List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            if (sku != null && !sku.isEmpty()) {
                details.add(new SkuDetails(sku, params.getSkuType()));
            }
        }
        deliver(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), details);
            }
        });
    }

    /**
     * Runs a purchase flow; its outcome reaches the client's PurchasesUpdatedListener on the main
     * looper. Unpaid (USER_CANCELED, null) unless approveNextPurchase() was called; an approved
     * flow for a SKU that is still owned answers ITEM_ALREADY_OWNED. The returned result says
     * whether the flow could start; when it could not, the listener hears the same result.
     */
    public BillingResult launchBillingFlow(Activity activity, final BillingFlowParams params) {
        final BillingResult startError;
        if (!isReady()) {
            startError = notReady();
        } else if (activity == null) {
            startError = result(BillingResponseCode.DEVELOPER_ERROR, "An Activity is required to launch the billing flow.");
        } else {
            startError = null;
        }
        if (startError != null) {
            deliverPurchasesUpdated(startError, null);
            return startError;
        }

        final boolean approved = NEXT_PURCHASE_APPROVED.getAndSet(false);
        deliver(new Runnable() {
            @Override
            public void run() {
                if (!approved) {
                    purchasesUpdatedListener.onPurchasesUpdated(
                            result(BillingResponseCode.USER_CANCELED, "The purchase was not paid."), null);
                    return;
                }
                SkuDetails skuDetails = params.getSkuDetails();
                Purchase purchase;
                synchronized (OWNED_PURCHASES) {
                    purchase = ownsSku(skuDetails.getSku()) ? null : newPurchase(params);
                    if (purchase != null) {
                        OWNED_PURCHASES.put(purchase.getPurchaseToken(), purchase);
                    }
                }
                if (purchase == null) {
                    purchasesUpdatedListener.onPurchasesUpdated(
                            result(BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned: " + skuDetails.getSku()), null);
                    return;
                }
                List<Purchase> purchases = new ArrayList<>();
                purchases.add(purchase);
                purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), purchases);
            }
        });
        return result(BillingResponseCode.OK, "");
    }

    /** The owned purchases of one type, at once; a null list when the query cannot be made. */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!isReady() || !isSkuType(skuType)) {
            return new Purchase.PurchasesResult(null);
        }
        List<Purchase> purchases = new ArrayList<>();
        synchronized (OWNED_PURCHASES) {
            for (Purchase purchase : OWNED_PURCHASES.values()) {
                if (skuType.equals(purchase.getSkuType())) {
                    purchases.add(purchase);
                }
            }
        }
        return new Purchase.PurchasesResult(purchases);
    }

    /** Removes the purchase with the token (OK), or answers ITEM_NOT_OWNED. */
    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener listener) {
        final String token = params.getPurchaseToken();
        if (!isReady()) {
            final BillingResult error = notReady();
            deliver(new Runnable() {
                @Override
                public void run() {
                    listener.onConsumeResponse(error, token);
                }
            });
            return;
        }
        deliver(new Runnable() {
            @Override
            public void run() {
                Purchase removed;
                synchronized (OWNED_PURCHASES) {
                    removed = OWNED_PURCHASES.remove(token);
                }
                listener.onConsumeResponse(removed != null
                        ? result(BillingResponseCode.OK, "")
                        : result(BillingResponseCode.ITEM_NOT_OWNED, "No owned purchase has this token."), token);
            }
        });
    }

    /** Marks the purchase with the token acknowledged (OK), or answers ITEM_NOT_OWNED. */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        final String token = params.getPurchaseToken();
        if (!isReady()) {
            final BillingResult error = notReady();
            deliver(new Runnable() {
                @Override
                public void run() {
                    listener.onAcknowledgePurchaseResponse(error);
                }
            });
            return;
        }
        deliver(new Runnable() {
            @Override
            public void run() {
                boolean found;
                synchronized (OWNED_PURCHASES) {
                    Purchase purchase = OWNED_PURCHASES.get(token);
                    found = purchase != null;
                    if (found) {
                        OWNED_PURCHASES.put(token, purchase.asAcknowledged());
                    }
                }
                listener.onAcknowledgePurchaseResponse(found
                        ? result(BillingResponseCode.OK, "")
                        : result(BillingResponseCode.ITEM_NOT_OWNED, "No owned purchase has this token."));
            }
        });
    }

    // ---------------------------------------------------------------------------------------

    private static boolean ownsSku(String sku) {
        for (Purchase owned : OWNED_PURCHASES.values()) {
            if (owned.getSku().equals(sku)) {
                return true;
            }
        }
        return false;
    }

    private static Purchase newPurchase(BillingFlowParams params) {
        SkuDetails skuDetails = params.getSkuDetails();
        String accountId = params.getObfuscatedAccountId();
        String profileId = params.getObfuscatedProfileId();
        AccountIdentifiers identifiers = accountId == null && profileId == null
                ? null
                : new AccountIdentifiers(accountId, profileId);
        String orderId = String.format(Locale.US, "GPA.%04d-%04d-%04d-%05d",
                RANDOM.nextInt(10000), RANDOM.nextInt(10000), RANDOM.nextInt(10000), RANDOM.nextInt(100000));
        String token = UUID.randomUUID().toString().replace("-", "")
                + UUID.randomUUID().toString().replace("-", "");
        return new Purchase(orderId, token, skuDetails.getSku(), skuDetails.getType(),
                Purchase.PurchaseState.PURCHASED, false, identifiers);
    }

    private void deliverPurchasesUpdated(final BillingResult billingResult, final List<Purchase> purchases) {
        deliver(new Runnable() {
            @Override
            public void run() {
                purchasesUpdatedListener.onPurchasesUpdated(billingResult, purchases);
            }
        });
    }

    private static boolean isSkuType(String skuType) {
        return SkuType.INAPP.equals(skuType) || SkuType.SUBS.equals(skuType);
    }

    private static BillingResult notReady() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "The billing client is not ready.");
    }

    private static BillingResult result(int responseCode, String debugMessage) {
        return new BillingResult(responseCode, debugMessage);
    }

    /** All listeners are called through here: posted to the main looper, in call order. */
    private static void deliver(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static final class Builder {
        private boolean pendingPurchasesEnabled;
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder enablePendingPurchases() {
            this.pendingPurchasesEnabled = true;
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /** A purchases listener and enablePendingPurchases() are both required. */
        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            if (!pendingPurchasesEnabled) {
                throw new IllegalArgumentException("Support for pending purchases must be enabled.");
            }
            return new BillingClient(listener);
        }
    }
}
