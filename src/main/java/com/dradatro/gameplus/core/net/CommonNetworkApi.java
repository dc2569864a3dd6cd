/*
 * Sends the SDK's HTTP requests through AndroidNetworking from a lazily created singleton. The two
 * configuration calls download JSON files into a caller-given directory, and only when a download
 * completes do they have GPStaticConfig or GPErrorCodeUtils load it. Channel, order and payment
 * calls are asynchronous and report to an optional GPCallback, treating any response code other
 * than GPCode.SUCCESS as a failure, while the two batch uploads block and return a boolean. Each
 * call first resets the AndroidNetworking timeouts from GPStaticConfig: the init timeout for
 * configuration requests and the connect timeout for payment and upload requests.
 */
package com.dradatro.gameplus.core.net;

import android.content.Context;

import com.google.gson.Gson;
import com.dradatro.gameplus.core.agent.TDEventAgent;
import com.dradatro.gameplus.core.bean.ChannelConfigData;
import com.dradatro.gameplus.core.bean.CreateOrderData;
import com.dradatro.gameplus.core.bean.ErrorResults;
import com.dradatro.gameplus.core.bean.GPPaymentData;
import com.dradatro.gameplus.core.bean.OrderData;
import com.dradatro.gameplus.core.bean.PayProduct;
import com.dradatro.gameplus.core.bean.TOPUploadLogData;
import com.dradatro.gameplus.core.common.GPConstants;
import com.dradatro.gameplus.core.config.GPStaticConfig;
import com.dradatro.gameplus.core.debug.GPLog;
import com.dradatro.gameplus.core.error.ErrorUtils;
import com.dradatro.gameplus.core.error.GPCode;
import com.dradatro.gameplus.core.error.GPErrorCodeUtils;
import com.dradatro.gameplus.core.listener.GPCallback;
import com.dradatro.gameplus.core.log.TLogEventUtils;
import com.dradatro.gameplus.core.room.LogEntity;
import com.dradatro.gameplus.core.room.TDataEntity;
import com.dradatro.gameplus.core.utils.AppInfoUtils;
import com.zorro.networking.AndroidNetworking;
import com.zorro.networking.common.ANRequest;
import com.zorro.networking.common.ANResponse;
import com.zorro.networking.common.Priority;
import com.zorro.networking.error.ANError;
import com.zorro.networking.interfaces.DownloadListener;
import com.zorro.networking.interfaces.OkHttpResponseAndParsedRequestListener;

import java.util.List;
import java.util.UUID;

import okhttp3.Response;

public class CommonNetworkApi {

    /**
     * The one shared instance. The class keeps no other state, so every call reads its identifiers
     * from GPConstants at the moment it runs.
     */
    private static CommonNetworkApi api;

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test, made under the class lock, stops two threads that both saw null from each
     * creating an instance.
     */
    public static CommonNetworkApi getInstance() {
        if (api == null) {
            synchronized (CommonNetworkApi.class) {
                if (api == null) {
                    api = new CommonNetworkApi();
                }
            }
        }
        return api;
    }


    /**
     * 获取全局配置
     */
    public void getSdkConfig(Context context, String filePath) {
        // The init timeout fills all three timeout arguments, and it is set through
        // AndroidNetworking itself before the request is built, as every method here does.
        AndroidNetworking.setDynamicTimeout(GPStaticConfig.getInitTimeout(), GPStaticConfig.getInitTimeout(), GPStaticConfig.getInitTimeout());

        // The CDN file is saved as gp_static_config.json inside filePath. Only after the download
        // completes does loadCdnConfig read it, using the context captured from the outer call.
        AndroidNetworking.download("https://cdn.sdk.example/sdk-default/sdkconfig.json", filePath, "gp_static_config.json")
                .setPriority(Priority.IMMEDIATE)
                .build()
                .startDownload(new DownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        GPStaticConfig.loadCdnConfig(context);
                    }

                    @Override
                    public void onError(ANError error) {
                        // A failed download is only logged, without the error detail;
                        // loadCdnConfig is not called and nothing is retried.
                        GPLog.e("error");
                    }
                });
    }

    /**
     * 获取国际化语言配置
     * @param filePath
     */
    public void getErrorConfig(Context context, String filePath) {
        AndroidNetworking.setDynamicTimeout(GPStaticConfig.getInitTimeout(), GPStaticConfig.getInitTimeout(), GPStaticConfig.getInitTimeout());
        // The remote file name follows the device language, so if getLanguage returns en the URL
        // ends in global/en.json, but the local name is always gp_error_config.json. Unlike
        // getSdkConfig, no request priority is set.
        AndroidNetworking.download("https://cdn.sdk.example/global/"+ AppInfoUtils.getLanguage()+".json", filePath, "gp_error_config.json")
                .build()
                .startDownload(new DownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        GPErrorCodeUtils.loadCdnErrorConfig(context);
                    }

                    @Override
                    public void onError(ANError error) {
                        // On failure loadCdnErrorConfig is not called, so only this log line
                        // records that the download failed.
                        GPLog.e("error");
                    }
                });
    }

    /**
     * 获取渠道全局配置
     * @param callback
     */
    public void getChannelConfig(GPCallback<ChannelConfigData> callback){
        // Uses the init timeout like the downloads above, not the connect timeout used by the
        // payment and upload calls.
        AndroidNetworking.setDynamicTimeout(GPStaticConfig.getInitTimeout(), GPStaticConfig.getInitTimeout(), GPStaticConfig.getInitTimeout());
        // A GET with no Authorization header; the app is identified only by channel, appId and the
        // shared traceId from GPConstants.
        AndroidNetworking.get("https://api.sdk.example/console/channel/getChannelConfig")
                .addQueryParameter("channelType", GPConstants.channelId)
                .addQueryParameter("appId", GPConstants.appId)
                .addQueryParameter("traceId", GPConstants.traceId)
                .setPriority(Priority.IMMEDIATE)
                .build()
                .getAsOkHttpResponseAndObject(ChannelConfigData.class,new OkHttpResponseAndParsedRequestListener<ChannelConfigData>() {

                    @Override
                    public void onResponse(Response okHttpResponse, ChannelConfigData result) {
                        // Success is decided by the parsed code field. A code equal to
                        // GPCode.SUCCESS goes to onSuccess; anything else is turned into
                        // ErrorResults by ErrorUtils and sent to onFailed.
                        if (result.code == GPCode.SUCCESS){
                            // The callback is optional; when it is null the outcome is still
                            // logged.
                            if (callback != null){
                                callback.onSuccess(result);
                            }
                            GPLog.d("getChannelConfig success");
                        }else{
                            ErrorResults errorResults = ErrorUtils.getErrorResults(result);
                            if (callback != null){
                                callback.onFailed(errorResults);
                            }
                            GPLog.d("getChannelConfig failed "+errorResults.getMessage());
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Library-side errors, such as network or parse failures, get the same
                        // ErrorResults shape as a server error code, so the caller handles both
                        // through onFailed.
                        ErrorResults errorResults = ErrorUtils.getErrorResults(anError);
                        if (callback != null){
                            callback.onFailed(errorResults);
                        }
                        GPLog.d("getChannelConfig failed "+errorResults.getMessage());
                    }
                });
    }

    /**
     * 商品购买
     *
     * @param productCode
     * @param productName
     * @param amount
     * @param currency
     * @param info
     * @param callback
     */
    public void buyProduct(String productCode, String productName, double amount, String currency, String info, GPCallback<OrderData> callback) {
        AndroidNetworking.setDynamicTimeout(GPStaticConfig.getAndroidConnectTimeout(), GPStaticConfig.getAndroidConnectTimeout(), GPStaticConfig.getAndroidConnectTimeout());
        // A fresh random traceId is made for each purchase instead of using the shared
        // GPConstants.traceId like the other calls, so the order request and the payment log
        // record written below share one id.
        String uuid = UUID.randomUUID().toString();
        // Start time for the elapsed milliseconds saved with every outcome; for example, a reply
        // 350 ms later records 350.
        long startTime = System.currentTimeMillis();
        // All order fields travel as query parameters of a POST authorized by the user token. The
        // amount goes through String.valueOf, so 9.99 is sent as 9.99 and 10 is sent as 10.0.
        AndroidNetworking.post("https://api.sdk.example/payment/buyProduct")
                .setTag("buyProduct")
                .addHeaders("Authorization", GPConstants.token)
                .addQueryParameter("appId", GPConstants.appId)
                .addQueryParameter("channelType", GPConstants.channelId)
                .addQueryParameter("traceId", uuid)
                .addQueryParameter("amount", String.valueOf(amount))
                .addQueryParameter("productName", productName)
                .addQueryParameter("productCode", productCode)
                .addQueryParameter("currency", currency)
                .addQueryParameter("orderInfo", info)
                .build()
                .getAsOkHttpResponseAndObject(CreateOrderData.class,new OkHttpResponseAndParsedRequestListener<CreateOrderData>() {
                    @Override
                    public void onResponse(Response okHttpResponse, CreateOrderData result) {
                        if (result.code == GPCode.SUCCESS){
                            // On success the order is, in turn, reported to analytics as a pay
                            // start, handed to the caller, and then saved in the payment log with
                            // the server's order id.
                            TDEventAgent.startPayEvent(productCode, String.valueOf(amount));
                            if (callback != null){
                                callback.onSuccess(result.getData());
                            }
                            TLogEventUtils.savePayData("buyProduct","orderResult",GPConstants.channelId,uuid,result.getData().getId(),productCode,System.currentTimeMillis()-startTime,true,null);
                            GPLog.d("buy product create order success");
                        }else{
                            ErrorResults errorResults = ErrorUtils.getErrorResults(result);
                            if (callback != null){
                                callback.onFailed(errorResults);
                            }
                            // Failed orders are saved with an empty order id and the ErrorResults,
                            // so the log record shows both the uuid and the reason for the
                            // failure.
                            TLogEventUtils.savePayData("buyProduct","orderResult",GPConstants.channelId,uuid,"",productCode,System.currentTimeMillis()-startTime,false,errorResults);
                            GPLog.d("buy product create order failed "+errorResults.getMessage());
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        ErrorResults errorResults = ErrorUtils.getErrorResults(anError);
                        if (callback != null){
                            callback.onFailed(errorResults);
                        }
                        // Transport failures are recorded exactly like rejected orders, with the
                        // same empty order id and elapsed time.
                        TLogEventUtils.savePayData("buyProduct","orderResult",GPConstants.channelId,uuid,"",productCode,System.currentTimeMillis()-startTime,false,errorResults);
                        GPLog.d("buy product create order failed "+errorResults.getMessage());
                    }
                });
    }

    /**
     * 订单支付
     *
     * @param type
     * @param orderNO
     * @param data
     * @param merchantId
     * @param callback
     */
    public void payProduct(String type, String orderNO, String data, String merchantId, GPCallback<String> callback) {
        AndroidNetworking.setDynamicTimeout(GPStaticConfig.getAndroidConnectTimeout(), GPStaticConfig.getAndroidConnectTimeout(), GPStaticConfig.getAndroidConnectTimeout());

        // The builder is held in a variable so that parameters can be added conditionally before
        // build.
        ANRequest.PostRequestBuilder builder = new ANRequest.PostRequestBuilder<>("https://api.sdk.example/payment/payProduct");
        builder.setTag("payProduct")
                .addHeaders("Authorization", GPConstants.token)
                .addQueryParameter("appId", GPConstants.appId)
                .addQueryParameter("channelType", GPConstants.channelId)
                .addQueryParameter("traceId", GPConstants.traceId)
                .addQueryParameter("type", type)
                .addQueryParameter("orderNo", orderNO);
        // Only the XSOLLA type sends data and merchant_id; for any other type those two arguments
        // are ignored. The match is exact-case, so xsolla would not count.
        if ("XSOLLA".equals(type)) {
            builder.addQueryParameter("data", data).addQueryParameter("merchant_id", merchantId);
        }
        builder.build().getAsOkHttpResponseAndObject(PayProduct.class,new OkHttpResponseAndParsedRequestListener<PayProduct>() {
                    @Override
                    public void onResponse(Response okHttpResponse, PayProduct result) {
                        if (result.code == GPCode.SUCCESS){
                            if (callback != null){
                                // The server's data string is passed to the caller as is.
                                callback.onSuccess(result.getData());
                            }
                            GPLog.d("pay product success");
                        }else{
                            ErrorResults errorResults = ErrorUtils.getErrorResults(result);
                            if (callback != null){
                                callback.onFailed(errorResults);
                            }
                            GPLog.d("pay product failed "+errorResults.getMessage());
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        ErrorResults errorResults = ErrorUtils.getErrorResults(anError);
                        if (callback != null){
                            callback.onFailed(errorResults);
                        }
                        GPLog.d("pay product failed "+errorResults.getMessage());
                    }
                });
    }

    /**
     * 获取订单状态
     *
     * @param productId
     * @param orderNo
     * @param callback
     */
    public void getOrderStatus(String productId, String orderNo, GPCallback<GPPaymentData> callback) {
        AndroidNetworking.setDynamicTimeout(GPStaticConfig.getAndroidConnectTimeout(), GPStaticConfig.getAndroidConnectTimeout(), GPStaticConfig.getAndroidConnectTimeout());
        // The getOrderItem reply is parsed as CreateOrderData, the same type buyProduct reads, so
        // getData yields the order with its id, status and source order number.
        AndroidNetworking.get("https://api.sdk.example/payment/getOrderItem")
                .setTag("getOrderItem")
                .addHeaders("Authorization", GPConstants.token)
                .addQueryParameter("appId", GPConstants.appId)
                .addQueryParameter("channelType", GPConstants.channelId)
                .addQueryParameter("traceId", GPConstants.traceId)
                .addQueryParameter("orderNo", orderNo)
                .build().getAsOkHttpResponseAndObject(CreateOrderData.class,new OkHttpResponseAndParsedRequestListener<CreateOrderData>() {

                    @Override
                    public void onResponse(Response okHttpResponse, CreateOrderData result) {
                        if (result.code == GPCode.SUCCESS) {
                            // This is logged before the status check, so the line appears even
                            // when the order is then reported as failed.
                            GPLog.d("get order status success");
                            if (callback != null){
                                // A SUCCESS code only means the lookup worked. The callback's
                                // onSuccess also needs data to be present and a status of at least
                                // 2; for example, status 1 goes to onFailed and status 2 goes to
                                // onSuccess.
                                if (result.getData() == null || result.getData().getStatus() < 2){
                                    ErrorResults errorResults = ErrorUtils.getErrorResults(result);
                                    callback.onFailed(errorResults);
                                }else {
                                    // The payment record joins the caller's productId with the
                                    // server's order id and source order number.
                                    callback.onSuccess(new GPPaymentData(productId, result.getData().getId(), result.getData().getSourceOrderNO()));
                                }
                            }

                        } else {
                            ErrorResults errorResults = ErrorUtils.getErrorResults(result);
                            if (callback != null){
                                callback.onFailed(errorResults);
                            }
                            GPLog.d("get order status failed "+errorResults.getMessage());
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        ErrorResults errorResults = ErrorUtils.getErrorResults(anError);
                        if (callback != null){
                            callback.onFailed(errorResults);
                        }
                        GPLog.d("get order status failed "+errorResults.getMessage());
                    }
                });
    }

    /**
     * 日志批量上传
     * @param logEntityList
     * @return
     */
    public boolean batchUploadLog(List<LogEntity> logEntityList){
        // Everything runs inside try, so any exception from serialization, the request or reading
        // the result ends in false.
        try {
            // Null or empty input returns false without a request, which is the same value a
            // failed upload gives.
            if (logEntityList == null || logEntityList.size() == 0){
                return false;
            }
            // Gson turns the whole list into one JSON array, which is posted as the raw request
            // body.
            String jsonStr = new Gson().toJson(logEntityList);
            AndroidNetworking.setDynamicTimeout(GPStaticConfig.getAndroidConnectTimeout(), GPStaticConfig.getAndroidConnectTimeout(), GPStaticConfig.getAndroidConnectTimeout());
             // executeForObject hands back the ANResponse directly, so the request runs on the
             // calling thread, and Android rejects network access on the main thread.
             ANResponse anResponse = AndroidNetworking.post("https://api.sdk.example/log/batchUploadLog")
                    .setContentType("application/json; charset=utf-8")
                    .addStringBody(jsonStr)
                    .build()
                    .executeForObject(TOPUploadLogData.class);
             // True comes only from the server's data.isSuccess flag; an unsuccessful response, a
             // null result or an exception all fall through to false.
             if (anResponse.isSuccess()){
                 TOPUploadLogData anResponseData = (TOPUploadLogData) anResponse.getResult();
                 if (anResponseData != null){
                     return anResponseData.getData().isSuccess();
                 }
             }

        }catch (Exception e){
            // The exception is printed and swallowed, so the caller only sees false.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 数据埋点批量上传
     * @param dataEntities
     * @return
     */
    public boolean batchUploadData(List<TDataEntity> dataEntities){
        // Follows the same flow as batchUploadLog, but the tracking entities go to the gamedatelog
        // endpoint, and the same null, empty, failure and exception cases return false.
        try {
            if (dataEntities == null || dataEntities.size() == 0){
                return false;
            }
            String jsonStr = new Gson().toJson(dataEntities);
            AndroidNetworking.setDynamicTimeout(GPStaticConfig.getAndroidConnectTimeout(), GPStaticConfig.getAndroidConnectTimeout(), GPStaticConfig.getAndroidConnectTimeout());
            // Blocks the calling thread like the log upload, with the connect timeout set just
            // before.
            ANResponse anResponse = AndroidNetworking.post("https://api.sdk.example/gamedatelog/batchUploadLog")
                    .setContentType("application/json; charset=utf-8")
                    .addStringBody(jsonStr)
                    .build()
                    .executeForObject(TOPUploadLogData.class);
            if (anResponse.isSuccess()){
                TOPUploadLogData anResponseData = (TOPUploadLogData) anResponse.getResult();
                if (anResponseData != null){
                    return anResponseData.getData().isSuccess();
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }
}
