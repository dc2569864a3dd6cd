/*
 * Keeps an in-memory map from code strings to messages. loadCdnErrorConfig rebuilds it on
 * QueuedWork's background path. It clears the map, loads the bundled asset JSON, and then, if
 * gp_error_config.json exists in the app's files directory, puts that file's entries on top.
 * Entries from that file replace default entries that share a key. getErrorMessage reads the map
 * directly. Lookups made before the task has run see the map as it is at that moment, which is
 * empty at first.
 */
package com.dradatro.gameplus.core.error;

import android.content.Context;
import android.text.TextUtils;

import com.dradatro.gameplus.core.debug.GPLog;
import com.dradatro.gameplus.core.queue.QueuedWork;
import com.dradatro.gameplus.core.utils.GetAssetsJsonFileUtils;
import com.dradatro.gameplus.core.utils.GsonUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * 错误码工具类
 */
public class GPErrorCodeUtils {
    /**
     * Name of the file read from the app's private files directory.
     */
    public static final String ERROR_CODE = "gp_error_config.json";
    private static final String DEFAULT_ERROR_CODE = "gp_default_error_config.json";
    /**
     * Keys are decimal code strings such as "7204".
     */
    private static Map<String, String> errorMap = new HashMap<>();

    /**
     * 获取错误码信息
     *
     * @param key 错误码
     * @return 错误信息
     */
    public static String getErrorMessage(String key) {
        // The empty string is returned only when the map is null; for a missing key HashMap.get
        // returns null. ErrorUtils tests the result with TextUtils.isEmpty, which treats both
        // cases the same.
        String message = "";
        if (errorMap != null) {
            message = errorMap.get(key);
        }
        return message;
    }

    public static void loadCdnErrorConfig(final Context context) {
        QueuedWork.runSingleInBack(new Runnable() {
            @Override
            public void run() {
                try {
//                清除之前的
                    if (errorMap != null) {
                        // Clearing first means a reload keeps no entries that are absent from both
                        // sources.
                        errorMap.clear();
                    }
//                先解析默认的
                    GetAssetsJsonFileUtils utils = new GetAssetsJsonFileUtils();
                    String json = utils.getAssetsFileToString(context, DEFAULT_ERROR_CODE);
                    if (!TextUtils.isEmpty(json)) {
                        // Each parse has its own try, so broken default JSON does not stop the
                        // saved file from being applied.
                        try {
                            Map map = GsonUtils.jsonToMap(json);
                            errorMap.putAll(map);
                            GPLog.i("default cdn config " + DEFAULT_ERROR_CODE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

//                  取位于getFilesDir下的资源
                    String filesDir = context.getApplicationContext().getFilesDir().getAbsolutePath();
//                  gp_error_config.json存在时覆盖默认的配置
                    if (fileIsExists(filesDir + "/" + ERROR_CODE)) {
                        String body = loadErrorConfig(context);
                        if (!TextUtils.isEmpty(body)) {
                            try {
                                Map map = GsonUtils.jsonToMap(body);
                                // Example: if the default maps "7204" to A and the saved file maps
                                // "7204" to B, the lookup returns B.
                                errorMap.putAll(map);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // This line is logged whenever the file exists, even if its body was empty
                        // or failed to parse.
                        GPLog.i("download saved cdn config " + ERROR_CODE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

//    读取配置文件
    private static String loadErrorConfig(Context context) {
        FileInputStream in = null;
        BufferedReader reader = null;
        StringBuilder content = new StringBuilder();
        try {
            in = context.openFileInput(ERROR_CODE);
            InputStreamReader inr = new InputStreamReader(in);
            reader = new BufferedReader(inr);
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are joined with no separator, so the line breaks in the file are dropped.
                content.append(line);
            }
            reader.close();
            inr.close();
            in.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Returns whatever was read before any failure, or an empty string if nothing was read.
        return content.toString();
    }

    /**
     * Returns true only when the file exists; any exception thrown during the check counts as
     * absent.
     */
    private static boolean fileIsExists(String strFile) {
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }
}
