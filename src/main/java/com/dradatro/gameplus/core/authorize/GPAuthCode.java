/*
 * Fixed integer codes for authorization: three outcome codes and one request code per login
 * platform for its authorization callback result.
 */
package com.dradatro.gameplus.core.authorize;

public class GPAuthCode {

    public static final int SUCCESS_RESULT_CODE = 200;//授权成功
    public static final int CANCEL_RESULT_CODE = 300;//取消授权
    public static final int ERROR_RESULT_CODE = 400;//授权出错

    /**
     * Each platform's request code differs from the others, so a callback result can be matched to
     * one platform.
     */
    public static final int KAKAO_REQUEST_CODE = 1001;//Kakao授权回调结果RequestCode

    public static final int AMAZON_REQUEST_CODE = 3001;//Amazon授权回调结果RequestCode

    public static final int TWITTER_REQUEST_CODE = 4001;//Twitter授权回调结果RequestCode

    public static final int LINE_REQUEST_CODE = 5001;//Line授权回调结果RequestCode

    public static final int GOOGLE_REQUEST_CODE = 9001;//Google授权回调结果RequestCode

    public static final int FACEBOOK_REQUEST_CODE = 64206;//Facebook授权回调结果RequestCode
}
