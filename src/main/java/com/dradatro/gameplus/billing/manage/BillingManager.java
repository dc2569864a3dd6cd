/*
 * Drives Google Play in-app billing: one shared manager owns a BillingClient, connects when it is
 * built, and after each successful connect queries owned purchases. pay() stores the order
 * locally, looks up the product's SkuDetails and launches the billing flow, putting the order id
 * and product type into the purchase's account identifiers; Play reports back through
 * onPurchasesUpdated. A purchased but unacknowledged item is matched to its stored order and sent
 * to the server. Only a confirmed response deletes the stored order, tells the registered
 * callback, and consumes one-time (inapp) items. Most failures reach the app through
 * callbackFailed and are logged with the latest order and product through saveLog.
 */
package com.dradatro.gameplus.billing.manage;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.dradatro.gameplus.billing.bean.PaymentConfirmationData;
import com.dradatro.gameplus.billing.listener.PaymentConfirmationCallback;
import com.dradatro.gameplus.billing.net.PaymentNetworkApi;
import com.dradatro.gameplus.core.agent.TDEventAgent;
import com.dradatro.gameplus.core.bean.ErrorResults;
import com.dradatro.gameplus.core.bean.GPPayParameters;
import com.dradatro.gameplus.core.bean.GPPaymentData;
import com.dradatro.gameplus.core.common.GPConstants;
import com.dradatro.gameplus.core.debug.GPLog;
import com.dradatro.gameplus.core.error.ErrorUtils;
import com.dradatro.gameplus.core.error.GPCode;
import com.dradatro.gameplus.core.listener.GPCallback;
import com.dradatro.gameplus.core.log.TLogEventUtils;
import com.dradatro.gameplus.core.pay.GPPayDatabaseManager;
import com.dradatro.gameplus.core.room.GPPayEntity;
import com.dradatro.gameplus.core.utils.TFormatUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BillingManager implements PurchasesUpdatedListener {
    /**
     * The one instance made by initBillingManager and cleared by destroy; getManager returns null
     * before the first init and after destroy.
     */
    private static BillingManager manager;
    /**
     * Built once in the constructor; destroy ends its connection and drops it only when it is
     * ready.
     */
    private BillingClient billingClient;
    /**
     * Set true by a setup that returns OK and false on disconnect; executeServiceRequest reads it
     * to decide whether to run a request now or only after reconnecting.
     */
    private boolean isServiceConnected;
    private Context context;
    /**
     * The one receiver for success and failure results; while it is null, results are dropped.
     */
    private GPCallback<GPPaymentData> paymentCallback;
    /**
     * Activity from the latest pay() call, held weakly so that billing does not keep it alive.
     */
    private WeakReference<Activity> mWeakAct;
    /**
     * Parameters of the latest pay() call. Later callbacks read its order number, product id, type
     * and amount for logs and records, and find it null before any pay().
     */
    private GPPayParameters parameters;

    /**
     * Double-checked creation: only the first caller's context is used, and later calls get the
     * same instance whatever context they pass.
     */
    public static BillingManager initBillingManager(Context context) {
        if (manager == null) {
            synchronized (BillingManager.class) {
                if (manager == null) {
                    manager = new BillingManager(context);
                }
            }
        }

        return manager;
    }

    public static BillingManager getManager() {
        return manager;
    }

    /**
     * Enables pending purchases and registers this object as the purchase listener, then starts
     * connecting at once. A caller that uses this public constructor directly gets a second client
     * outside the shared instance.
     */
    public BillingManager(Context context) {
        GPLog.d("Creating Billing client.");
        this.context = context;
        billingClient = BillingClient.newBuilder(context)
                .enablePendingPurchases()
                .setListener(this)
                .build();
        // Start setup. This is asynchronous and the specified listener will be called
        // once setup completes.
        connectToPlayBillingService();
    }

    /**
     * Does nothing when the client is already ready. Otherwise it connects and, on success,
     * queries owned purchases, so items left unfinished by earlier sessions get processed;
     * logErrorType also calls this on SERVICE_DISCONNECTED.
     */
    private void connectToPlayBillingService() {
        GPLog.d("connectToPlayBillingService");
        if (!billingClient.isReady()) {
            startServiceConnection(new Runnable() {
                @Override
                public void run() {
                    GPLog.d("Setup successful. Querying inventory.");
                    queryPurchasesAsync();
                }
            });
        }
    }

    /**
     * 连接GooglePlay
     */
    private void startServiceConnection(final Runnable executeOnSuccess) {
        // The listener fires asynchronously. Only an OK setup marks the service connected and runs
        // the waiting request; any other code goes through logErrorType, and that request never
        // runs.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                GPLog.d("Setup finished");
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The billing client is ready. You can query purchases here.
                    isServiceConnected = true;
                    if (executeOnSuccess != null) {
                        executeOnSuccess.run();
                    }
                    // Success is logged only after the waiting request has been started.
                    saveLog("startConnection", "initPay", "", "", true, null);
                } else {
                    logErrorType("startConnection", "initPay", billingResult);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                GPLog.d("onBillingServiceDisconnected");
                // Clearing the flag makes the next request reconnect first. The callback gets a
                // service-disconnected failure even when no payment is in progress.
                isServiceConnected = false;
                saveLog("startConnection", "initPay", "", "", false, ErrorUtils.getErrorResults(GPCode.PAYMENT_SERVICE_DISCONNECTED));
                callbackFailed(ErrorUtils.getErrorResults(GPCode.PAYMENT_SERVICE_DISCONNECTED));
            }
        });

    }

    /**
     * Executes the Service request in case the service is already connected,
     * otherwise starts a new Service connection and then executes.
     */
    private void executeServiceRequest(Runnable runnable) {
        // A request made while disconnected is handed to a new connection attempt and runs only if
        // that setup returns OK.
        if (isServiceConnected) {
            runnable.run();
        } else {
            // If billing service was disconnected, we try to reconnect 1 time.
            startServiceConnection(runnable);
        }
    }

    /**
     * 查询购买列表
     */
    public void queryPurchasesAsync() {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                // Merges one-time purchases and, where subscriptions are supported, subscription
                // purchases. A null or empty result for either type adds nothing, so
                // processPurchases gets an empty list rather than null.
                List<Purchase> purchases = new ArrayList<>();
                Purchase.PurchasesResult inAppPurchaseResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
                if (inAppPurchaseResult != null && inAppPurchaseResult.getPurchasesList() != null && !inAppPurchaseResult.getPurchasesList().isEmpty()) {
                    purchases.addAll(inAppPurchaseResult.getPurchasesList());
                }
                if (areSubscriptionsSupported()) {
                    Purchase.PurchasesResult subscriptionResult = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
                    if (subscriptionResult != null && subscriptionResult.getPurchasesList() != null && !subscriptionResult.getPurchasesList().isEmpty()) {
                        purchases.addAll(subscriptionResult.getPurchasesList());
                    }
                }
                processPurchases(purchases);
            }
        });
    }

    /**
     * The null check covers calls after destroy has dropped the client; any response code other
     * than OK counts as unsupported.
     */
    private boolean areSubscriptionsSupported() {
        if (billingClient == null) {
            GPLog.d("Billing client was null and quitting");
            return false;
        }
        BillingResult billingResult =
                billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        return billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
    }

    /**
     * 查询商品信息
     */
    private void querySkuDetailsAsync(final String orderId, final List<String> skuList,
                                      final @BillingClient.SkuType String billingType) {
        // Every SkuDetails returned starts its own purchase flow with the same order id; pay()
        // passes a one-element list.
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                params.setSkusList(skuList).setType(billingType);
                billingClient.querySkuDetailsAsync(params.build(),
                        new SkuDetailsResponseListener() {
                            @Override
                            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                                // Process the result.
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    if (skuDetailsList != null && !skuDetailsList.isEmpty()) {
                                        for (SkuDetails skuDetails : skuDetailsList) {
                                            initiatePurchaseFlow(orderId, skuDetails);
                                            // Success is logged once per returned product, with
                                            // the order and product taken from the latest pay()
                                            // parameters.
                                            saveLog("querySkuDetailsAsync", "searchProductResult", parameters != null ? parameters.getOrderNo() : "", parameters != null ? parameters.getProductId() : "", true, null);
                                        }
                                    } else {
                                        // An OK response with no details means the id was not
                                        // found for this product type. The caller gets a
                                        // SKU-detail failure, and the log keeps Play's response
                                        // code.
                                        GPLog.d("No product found !");
                                        callbackFailed(ErrorUtils.getErrorResults(GPCode.PAYMENT_SKU_DETAIL_ERROR));
                                        saveLog("querySkuDetailsAsync", "searchProductResult", parameters != null ? parameters.getOrderNo() : "", parameters != null ? parameters.getProductId() : "", false, new ErrorResults(billingResult.getResponseCode(), "no product found !"));
                                    }
                                } else {
                                    // Non-OK codes go to logErrorType, which reports the mapped
                                    // failure or, for some codes, reconnects or re-queries
                                    // instead.
                                    GPLog.d("sku query failed for type: " + billingType + ". Error code: " + billingResult.getResponseCode());
                                    logErrorType("querySkuDetailsAsync", "searchProductResult", billingResult);
                                }
                            }
                        });

            }
        });
    }

    /**
     * 发起支付流程
     */
    private void initiatePurchaseFlow(final String orderId, final SkuDetails skuDetails) {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                GPLog.d("Launching in-app purchase flow.");
                // The order id goes in the account-id field and the product type (inapp or subs)
                // in the profile-id field, so both come back on the Purchase. processPurchases
                // looks up the stored order by the first, and getSkuType reads the second.
                BillingFlowParams purchaseParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(skuDetails)
                        .setObfuscatedAccountId(TextUtils.isEmpty(orderId) ? "" : orderId)
                        .setObfuscatedProfileId(skuDetails.getType())
                        .build();
                // If the activity has been collected or is finishing, no flow starts and the
                // callback gets an activity-null failure.
                if (getActivity() != null) {
                    billingClient.launchBillingFlow(getActivity(), purchaseParams);
                } else {
                    callbackFailed(ErrorUtils.getErrorResults(GPCode.PAYMENT_ACTIVITY_NULL));
                }
            }
        });
    }

    /**
     * 下单购买
     *
     * @param orderId 订单ID
     * @param request 支付参数，商品类型 inapp：一次性消费商品（消耗型） subs：订阅产品（非消耗型）
     */
    public void pay(Activity activity, String orderId, GPPayParameters request) {
        // Parameters and activity are stored before any asynchronous step, because later callbacks
        // read them.
        this.parameters = request;
        mWeakAct = new WeakReference<>(activity);
        List<String> skuIds = new ArrayList<>();
        skuIds.add(request.getProductId());
        // The local order record is written before the product lookup so that processPurchases can
        // find it by order id when the purchase returns. A failed insert is only printed, and the
        // payment goes on.
        try {
            GPPayDatabaseManager.insert(orderId, request.getProductId(), request.getProductType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The product type must be a BillingClient SkuType value (inapp or subs); it is used for
        // the lookup and is carried back on the purchase.
        querySkuDetailsAsync(orderId, skuIds, request.getProductType());
    }

    /**
     * Replaces any earlier callback; only one receiver is held at a time.
     */
    public void registerPaymentCallback(GPCallback<GPPaymentData> gpCallback) {
        this.paymentCallback = gpCallback;
    }

    /**
     * Results after this are dropped until a callback is registered again.
     */
    public void unregisterPaymentCallback() {
        this.paymentCallback = null;
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        GPLog.d("onPurchasesUpdate() responseCode: " + billingResult.getResponseCode());
        // An OK response with purchases is logged, fires one finish-pay event per purchase, and is
        // then processed. An OK response with a null or empty list fails with purchases-null. Any
        // other code goes to logErrorType; for example, USER_CANCELED gives a user-cancel failure.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if (list != null && !list.isEmpty()) {
                saveLog("onPurchasesUpdated", "payResult", parameters != null ? parameters.getOrderNo() : "", parameters != null ? parameters.getProductId() : "", true, null);
                for (Purchase purchase : list) {
                    // Each event uses the latest pay() product and the amount formatted by
                    // formatTo2; with no parameters both fields are empty strings.
                    TDEventAgent.finishPayEvent(parameters != null ? parameters.getProductId() : "", parameters != null ? String.valueOf(TFormatUtils.formatTo2(parameters.getAmount())) : "");
                }
                processPurchases(list);
            } else {
                callbackFailed(ErrorUtils.getErrorResults(GPCode.PAYMENT_PURCHASES_NULL));
            }
        } else {
            logErrorType("onPurchasesUpdated", "payResult", billingResult);
        }
    }

    /**
     * Handles both new payments and the startup query. A purchased, unacknowledged item is looked
     * up by the order id it carries and sent to the server. A purchased, already-acknowledged
     * inapp item is consumed again with a record rebuilt from the latest pay() parameters and the
     * global uid and token. Pending purchases are only logged, and other states are ignored.
     */
    private void processPurchases(List<Purchase> list) {

        // Callers here always pass a non-null list; an empty one only logs a size of 0.
        if (list.size() > 0) {
            for (final Purchase purchase : list) {

                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    String productType = getSkuType(purchase);
                    if (!purchase.isAcknowledged()) {
                        String obfuscatedAccountId = purchase.getAccountIdentifiers() != null ? purchase.getAccountIdentifiers().getObfuscatedAccountId() : "";
                        GPPayDatabaseManager.getPayEntity(obfuscatedAccountId, new GPCallback<GPPayEntity>() {
                            @Override
                            public void onSuccess(GPPayEntity gpPayEntity) {
                                serverAcknowledge(purchase, gpPayEntity);
                            }

                            @Override
                            public void onFailed(ErrorResults errorResults) {
                                // A failed lookup is only logged, so the purchase stays
                                // unacknowledged and is handled again whenever a later purchase
                                // query returns it.
                                GPLog.e("Query GPPayDatabase Error");
                            }
                        });
                    } else {
                        // Nothing more is done for an acknowledged item whose stored type is not
                        // inapp, including an empty type from getSkuType.
                        if (BillingClient.SkuType.INAPP.equals(productType)) {
                            GPPayEntity gpPayEntity = new GPPayEntity(parameters != null ? parameters.getOrderNo() : "", parameters != null ? parameters.getProductId() : "", parameters != null ? parameters.getProductType() : "", GPConstants.uid, GPConstants.token);
                            handleConsumablePurchasesAsync(purchase, gpPayEntity);
                        }
                    }

                } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                    GPLog.d("Received a pending purchase of SKU: " + purchase.getSku());
                    saveLog("processPurchases", "payResult", parameters != null ? parameters.getOrderNo() : "", parameters != null ? parameters.getProductId() : "", false, new ErrorResults(GPCode.PAYMENT_PURCHASE_PENDING, "Received a pending purchase of SKU: " + purchase.getSku()));

                }

            }
        } else {
            GPLog.d("purchase list size: " + list.size());
        }

    }

    /**
     * The server result decides success; only a confirmed response changes local or Play state.
     */
    private void serverAcknowledge(final Purchase purchase, final GPPayEntity gpPayEntity) {
        PaymentNetworkApi.getInstance().serverAcknowledge(purchase, gpPayEntity, new PaymentConfirmationCallback() {
            @Override
            public void onSuccess(Purchase purchase, PaymentConfirmationData paymentResponse) {
                // Null data or a success flag of false is treated as unconfirmed: nothing is
                // deleted or consumed, and neither callback fires.
                if (paymentResponse.getData() != null && paymentResponse.getData().getSuccess()) {
                    if (gpPayEntity != null) {
                        // The stored record is removed by its order id so a later query cannot
                        // match this order again.
                        GPPayDatabaseManager.deleteFormOrderId(gpPayEntity.orderId);
                    }
                    if (paymentCallback != null) {
                        // The app gets the product sku, the order id carried in the account
                        // identifiers (empty if absent) and Play's own order id.
                        paymentCallback.onSuccess(new GPPaymentData(purchase.getSku(), purchase.getAccountIdentifiers() != null ? purchase.getAccountIdentifiers().getObfuscatedAccountId() : "", purchase.getOrderId()));
                    }
                    // Only inapp items go on to be consumed, and only after the server has
                    // confirmed them.
                    String productType = getSkuType(purchase);
                    if (BillingClient.SkuType.INAPP.equals(productType)) {
                        handleConsumablePurchasesAsync(purchase, gpPayEntity);
                    }
                }
            }

            @Override
            public void onFailed(ErrorResults errorResults) {
                callbackFailed(errorResults);
            }
        });
    }

    /**
     * 消耗型物品确认接口
     */
    private void handleConsumablePurchasesAsync(final Purchase purchase, GPPayEntity gpPayEntity) {
        // Consuming also acknowledges the purchase with Play and lets the same product be bought
        // again. Its result is only logged under the record's order and product and never reaches
        // the payment callback.
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                ConsumeParams consumeParams =
                        ConsumeParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                ConsumeResponseListener listener = new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult,
                                                  String purchaseToken) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            GPLog.d("onConsumeResponse, Purchase Token: " + purchaseToken);
                            saveLog("handleConsumablePurchasesAsync", "finishPay", gpPayEntity != null ? gpPayEntity.orderId : "", gpPayEntity != null ? gpPayEntity.productId : "", true, null);
                        } else {
                            GPLog.d("onConsumeResponse: " + billingResult.getResponseCode() + "-->" + billingResult.getDebugMessage());
                            saveLog("handleConsumablePurchasesAsync", "finishPay", gpPayEntity != null ? gpPayEntity.orderId : "", gpPayEntity != null ? gpPayEntity.productId : "", false, new ErrorResults(billingResult.getResponseCode(), "onConsumeResponse: " + billingResult.getDebugMessage()));
                        }

                    }
                };

                billingClient.consumeAsync(consumeParams, listener);
            }
        });
    }

    /**
     * 非消耗型物品确认接口
     */
    private void acknowledgeNonConsumablePurchasesAsync(final Purchase purchase, final String orderNO, final String orderId) {
        // An already-acknowledged purchase returns at once, so repeat calls send nothing to Play.
        if (purchase.isAcknowledged()) {
            return;
        }

        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                AcknowledgePurchaseResponseListener listener = new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        // The outcome is only logged, under the order number and order id passed
                        // in.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            GPLog.d("onAcknowledgePurchaseResponse, Purchase Token: " + purchase.getPurchaseToken());
                            saveLog("acknowledgeNonConsumablePurchasesAsync", "finishPay", orderNO, orderId, true, null);
                        } else {
                            GPLog.d("onAcknowledgePurchaseResponse: " + billingResult.getResponseCode() + "-->" + billingResult.getDebugMessage());
                            saveLog("acknowledgeNonConsumablePurchasesAsync", "finishPay", orderNO, orderId, false, new ErrorResults(billingResult.getResponseCode(), "onAcknowledgePurchaseResponse: " + billingResult.getDebugMessage()));
                        }
                    }
                };
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, listener);
            }
        });

    }

    /**
     * Maps a non-OK response code to the matching failure for the callback. Two codes recover
     * instead: SERVICE_DISCONNECTED reconnects, which also re-queries purchases, and
     * ITEM_ALREADY_OWNED re-queries purchases so an owned but unfinished item is processed.
     */
    private void logErrorType(String functionName, String stage, BillingResult billingResult) {
        switch (billingResult.getResponseCode()) {
            case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
                GPLog.d("Billing service timeout occurred");
                callbackFailed(ErrorUtils.getErrorResults(GPCode.PAYMENT_SERVICE_TIMEOUT));
                break;
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                GPLog.d("Billing feature is not supported on your device");
                callbackFailed(ErrorUtils.getErrorResults(GPCode.PAYMENT_FEATURE_NOT_SUPPORTED));
                break;
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                GPLog.d("Service disconnected");
                connectToPlayBillingService();
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                GPLog.d("User has cancelled Purchase!");
                callbackFailed(ErrorUtils.getErrorResults(GPCode.PAYMENT_USER_CANCELED));
                break;
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                GPLog.d("Service unavailable");
                callbackFailed(ErrorUtils.getErrorResults(GPCode.PAYMENT_SERVICE_UNAVAILABLE));
                break;
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                GPLog.d("Billing unavailable. Make sure your Google Play app is setup correctly");
                callbackFailed(ErrorUtils.getErrorResults(GPCode.PAYMENT_BILLING_UNAVAILABLE));
                break;
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                GPLog.d("Product is not available for purchase");
                callbackFailed(ErrorUtils.getErrorResults(GPCode.PAYMENT_ITEM_UNAVAILABLE));
                break;
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                GPLog.d("Developer error");
                callbackFailed(ErrorUtils.getErrorResults(GPCode.PAYMENT_DEVELOPER_ERROR));
                break;
            case BillingClient.BillingResponseCode.ERROR:
                GPLog.d("fatal error during API action");
                callbackFailed(ErrorUtils.getErrorResults(GPCode.PAYMENT_ERROR));
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                GPLog.d("Failure to purchase since item is already owned");
                queryPurchasesAsync();
                break;
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                GPLog.d("Failure to consume since item is not owned");
                callbackFailed(ErrorUtils.getErrorResults(GPCode.PAYMENT_ITEM_NOT_OWNED));
                break;
            // Codes without a case of their own, such as a network error, become UNKNOWN_ERROR.
            default:
                GPLog.d("Billing unavailable. Please check your device");
                callbackFailed(ErrorUtils.getErrorResults(GPCode.UNKNOWN_ERROR));
        }
        // Every code, including the two that recover, is logged as a failure with the latest order
        // and product; a missing debug message becomes empty text.
        saveLog(functionName, stage, parameters != null ? parameters.getOrderNo() : "", parameters != null ? parameters.getProductId() : "", false, new ErrorResults(billingResult.getResponseCode(), !TextUtils.isEmpty(billingResult.getDebugMessage()) ? billingResult.getDebugMessage() : ""));
    }

    /**
     * Returns the product type stored in the profile-id field at launch, for example inapp for a
     * one-time product. A purchase without it gives an empty string, which matches no type check,
     * so it is never consumed.
     */
    public static String getSkuType(Purchase purchase) {
        AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
        if (accountIdentifiers == null || TextUtils.isEmpty(accountIdentifiers.getObfuscatedProfileId())) {
            return "";
        }
        return accountIdentifiers.getObfuscatedProfileId();
    }

    /**
     * Failures reach the app only through here; with no registered callback they are dropped.
     */
    private void callbackFailed(ErrorResults errorResults) {
        if (paymentCallback != null) {
            paymentCallback.onFailed(errorResults);
        }
    }

    /**
     * Clears the callback and the shared instance so that the next initBillingManager builds a new
     * manager. The client is ended and dropped only if it is ready; otherwise the reference is
     * kept.
     */
    public void destroy() {
        //释放资源
        GPLog.d("Destroying the manager.");
        paymentCallback = null;
        manager = null;
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
            billingClient = null;
        }
    }

    /**
     * Returns the activity from pay() only while it is still referenced and not finishing.
     */
    private Activity getActivity() {
        if (mWeakAct != null && mWeakAct.get() != null && !mWeakAct.get().isFinishing()) {
            return mWeakAct.get();
        } else {
            return null;
        }
    }

    /**
     * Every billing log entry passes through here, with the global channel and trace ids added.
     */
    private void saveLog(String functionName, String stage, String orderId, String productId, boolean isSuccess, ErrorResults errorResults) {
        TLogEventUtils.savePayData(functionName, stage, GPConstants.channelId, GPConstants.traceId, orderId, productId, 0, isSuccess, errorResults);
    }


}
