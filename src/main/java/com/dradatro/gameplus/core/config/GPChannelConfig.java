/*
 * Keeps channel settings in static fields with built-in defaults: allowed login types, payment
 * types, the agreement check, the default login, first-time auto login and two toast switches.
 * loadChangeConfig reads them on a background queue from the saved JSON file in app storage, or
 * from a bundled asset when no saved file exists. saveConfig applies server data to the fields and
 * persists it. Both paths strip login type names that PlatformType.isExist rejects, and getAuth
 * also keeps only those in PlatformConfig's enabled list.
 */
package com.dradatro.gameplus.core.config;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.dradatro.gameplus.core.bean.ChannelConfig;
import com.dradatro.gameplus.core.bean.ChannelConfigData;
import com.dradatro.gameplus.core.debug.GPLog;
import com.dradatro.gameplus.core.enums.PlatformType;
import com.dradatro.gameplus.core.queue.QueuedWork;
import com.dradatro.gameplus.core.utils.GetAssetsJsonFileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GPChannelConfig {

    /**
     * File name in app-private storage, used both for the existence check, the read and the write.
     */
    private static final String CHANNEL_CONFIG = "gp_channel_config.json";

    /**
     * Asset read only when the saved file is absent.
     */
    private static final String DEFAULT_CHANNEL_CONFIG = "gp_default_channel_config.json";

    /**
     * Raw type names from the last applied config. getAuth filters them against the enabled list
     * on every call.
     */
    private static List<String> auth;
    private static List<String> payment;

    /**
     * Until a config applies, the agreement check and both toasts are on, auto login is off and
     * the default login is null.
     */
    private static boolean agreementCheck = true;
    private static String defaultLogin;
    private static boolean autoLoginFirstTime;
    private static boolean welcomeToast = true;
    private static boolean logoutToast = true;

    /**
     * Builds a new list in config order. For example, auth [GUEST, GOOGLE] with only GUEST enabled
     * gives [GUEST]. valueOf runs on each name, so a name it rejects throws out of this method.
     */
    public static List<String> getAuth() {
        if (auth == null || auth.isEmpty()) {
            return new ArrayList<>();
        }
        List<PlatformType> enabledPlatform = PlatformConfig.getEnabledPlatform();
        List<String> temp = new ArrayList<>();
        for (String item : auth) {
            if (enabledPlatform.contains(PlatformType.valueOf(item))) {
                temp.add(item);
            }
        }
        return temp;
    }

    public static boolean isAgreementCheck() {
        return agreementCheck;
    }

    public static String getDefaultLogin() {
        return defaultLogin;
    }

    public static boolean isAutoLoginFirstTime() {
        return autoLoginFirstTime;
    }

    /**
     * A non-empty list is returned itself, not copied, so callers share it. Null or empty gives a
     * fresh empty list.
     */
    public static List<String> getPayment() {
        if (payment == null || payment.isEmpty()) {
            return new ArrayList<>();
        }
        return payment;
    }

    public static boolean isWelcomeToast() {
        return welcomeToast;
    }

    public static boolean isLogoutToast() {
        return logoutToast;
    }

    public static void loadChangeConfig(final Context context) {
        // Runs on the queue's background thread, so the fields change after this method returns
        // and reads made right after the call may still see the defaults.
        QueuedWork.runSingleInBack(new Runnable() {
            @Override
            public void run() {
                // Built from getFilesDir, the directory openFileInput reads from, so the existence
                // check and loadConfig look at the same file.
                String filePath = context.getApplicationContext().getFilesDir().getAbsolutePath() + "/" + CHANNEL_CONFIG;
                String config = "";
                if (fileIsExists(filePath)) {
                    config = loadConfig(context);
                    GPLog.i("download saved cdn config " + CHANNEL_CONFIG);
                } else {
                    GetAssetsJsonFileUtils getAssetsJsonFileUtils = new GetAssetsJsonFileUtils();
                    config = getAssetsJsonFileUtils.getAssetsFileToString(context, DEFAULT_CHANNEL_CONFIG);
                    GPLog.i("default cdn config " + DEFAULT_CHANNEL_CONFIG);
                }

                // An empty string from a failed read or a missing asset leaves every field
                // unchanged.
                if (!TextUtils.isEmpty(config)) {
                    try {
                        Gson gson = new Gson();
                        ChannelConfig channelConfig = gson.fromJson(config, ChannelConfig.class);
                        if (channelConfig != null) {
                            List<String> auth = channelConfig.getAuth();
                            List<String> payment = channelConfig.getPayment();
                            // A missing or empty list keeps the previous list instead of clearing
                            // it, while the scalar fields below are overwritten.
                            if (auth != null && !auth.isEmpty())
                                GPChannelConfig.auth = auth;
                            if (payment != null && !payment.isEmpty())
                                GPChannelConfig.payment = payment;

                            agreementCheck = channelConfig.isAgreementCheck();
                            defaultLogin = channelConfig.getDefaultLogin();
                            autoLoginFirstTime = channelConfig.isAutoLoginFirstTime();
                            welcomeToast = channelConfig.isWelcomeToast();
                            logoutToast = channelConfig.isLogoutToast();

                            // Strips unknown names in place from the stored list, which is the
                            // list Gson produced.
                            remove(GPChannelConfig.auth);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Joins lines with no separator, which JSON tolerates because newlines are only whitespace
     * between tokens. On an I/O error it returns whatever text was read so far, possibly empty.
     */
    private static String loadConfig(Context context) {
        StringBuilder result = new StringBuilder();
        FileInputStream fis = null;
        try {
            fis = context.openFileInput(CHANNEL_CONFIG);
            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader br = new BufferedReader(isr);
            String line;
            while ((line = br.readLine()) != null) {
                result.append(line);
            }
            br.close();
            isr.close();
            fis.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null) fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result.toString();
    }

    /**
     * Null data returns with no change. The JSON is written to disk only when auth is non-empty,
     * so a response without auth updates the in-memory fields but leaves the saved file as it was.
     */
    public static void saveConfig(Context context, ChannelConfigData channelConfigData) {
        if (channelConfigData == null || channelConfigData.getData() == null)
            return;

        ChannelConfig channelConfig = channelConfigData.getData();
        List<String> auth = channelConfig.getAuth();
        List<String> payment = channelConfig.getPayment();
        if (auth != null && !auth.isEmpty()) {
            Gson gson = new Gson();
            String config = gson.toJson(channelConfig);
            saveConfig(context, config);
            GPChannelConfig.auth = auth;
        }

        if (payment != null && !payment.isEmpty())
            GPChannelConfig.payment = payment;

        agreementCheck = channelConfig.isAgreementCheck();
        defaultLogin = channelConfig.getDefaultLogin();
        autoLoginFirstTime = channelConfig.isAutoLoginFirstTime();
        welcomeToast = channelConfig.isWelcomeToast();
        logoutToast = channelConfig.isLogoutToast();
        remove(GPChannelConfig.auth);
    }

    /**
     * Replaces any earlier file with the UTF-8 bytes of the string. Errors are only printed, so
     * the caller cannot tell whether the write succeeded.
     */
    public static void saveConfig(Context context, String config) {
        FileOutputStream fos = null;
        try {
            fos = context.openFileOutput(CHANNEL_CONFIG, Context.MODE_PRIVATE);
            fos.write(config.getBytes("UTF-8"));
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True when anything exists at the path, and any exception counts as absent.
     */
    private static boolean fileIsExists(String filePath) {
        try {
            File f = new File(filePath);
            if (f.exists()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Removes entries in place through the iterator, so the list must be modifiable. For example,
     * [GUEST, FOO] becomes [GUEST] when isExist rejects FOO.
     */
    private static void remove(List<String> auth) {
        if (auth == null || auth.isEmpty()) {
            return;
        }
        Iterator<String> it = auth.iterator();
        while (it.hasNext()) {
            String item = it.next();
            if (!PlatformType.isExist(item)) {
                it.remove();
            }
        }
    }

}
