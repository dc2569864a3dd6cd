/*
 * Turns three kinds of failure input into ErrorResults: an HttpResults bean, a networking ANError,
 * or a raw int code. In each case the code is converted to a decimal string and looked up in the
 * GPErrorCodeUtils message map. An empty or missing message falls back to the code's own text. If
 * anything throws, the method leaves its labeled block and returns GPCode.UNKNOWN_ERROR with
 * "Unknown error".
 */
package com.dradatro.gameplus.core.error;

import android.text.TextUtils;

import com.dradatro.gameplus.core.bean.ErrorResults;
import com.dradatro.gameplus.core.bean.HttpResults;
import com.zorro.networking.error.ANError;

public class ErrorUtils {

    /**
     * bean解析获取对应错误码的错误信息
     *
     * @param results HttpResults
     * @return ErrorResults
     */
    public static <T extends HttpResults> ErrorResults getErrorResults(T results) {
        // The labeled block gives the catch a way out: break wrap jumps to the shared fallback
        // return below.
        wrap:
        {
            try {
                //获取参数
                String message = GPErrorCodeUtils.getErrorMessage(String.valueOf(results.code));
                if (TextUtils.isEmpty(message)) {
                    // Example: code 7204 with no map entry yields the message "7204".
                    message = String.valueOf(results.code);
                }
                return new ErrorResults(results.code, message);
            } catch (Exception e) {
                e.printStackTrace();
                break wrap;
            }
        }
        return new ErrorResults(GPCode.UNKNOWN_ERROR, "Unknown error");
    }

    /**
     * 解析ANError获取对应错误码的错误信息
     *
     * @param error ANError
     * @return ErrorResults
     */
    public static ErrorResults getErrorResults(ANError error) {
        wrap:
        {
            try {
                //获取参数
                ErrorResults results = error.getErrorAsObject(ErrorResults.class);
                // When getErrorAsObject returns no body, the code comes from the ANError itself.
                if (results == null) {
                    String message = GPErrorCodeUtils.getErrorMessage(String.valueOf(error.getErrorCode()));
                    if (TextUtils.isEmpty(message)) {
                        message = String.valueOf(error.getErrorCode());
                    }
                    return new ErrorResults(error.getErrorCode(), message);
                }
                // Otherwise the code reported in the parsed body is used.
                String message = GPErrorCodeUtils.getErrorMessage(String.valueOf(results.getCode()));

                if (TextUtils.isEmpty(message)) {
                    message = String.valueOf(results.getCode());
                }
                return new ErrorResults(results.getCode(), message);
            } catch (Exception e) {
                e.printStackTrace();
                break wrap;
            }
        }
        return new ErrorResults(GPCode.UNKNOWN_ERROR, "Unknown error");
    }

    /**
     * 按错误码获取服务器错误码信息
     *
     * @param code 错误码
     * @return ErrorResults
     */
    public static ErrorResults getErrorResults(int code) {
        wrap:
        {
            try {
                // Example: 7027 is looked up under the key "7027".
                String message = GPErrorCodeUtils.getErrorMessage(String.valueOf(code));
                if (TextUtils.isEmpty(message)) {
                    message = String.valueOf(code);
                }
                return new ErrorResults(code, message);
            } catch (Exception e) {
                e.printStackTrace();
                break wrap;
            }
        }
        return new ErrorResults(GPCode.UNKNOWN_ERROR, "Unknown error");
    }
}
