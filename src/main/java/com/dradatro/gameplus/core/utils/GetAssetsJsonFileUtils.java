package com.dradatro.gameplus.core.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

/**
 * Reads a text file bundled in the app's assets, such as the default configs or gp_channel.txt.
 */
public class GetAssetsJsonFileUtils {

    /**
     * The asset's text read as UTF-8, with its lines joined without separators (as the config
     * file readers elsewhere do), so "GOOGLE\n" gives "GOOGLE". Returns "" when the asset is
     * absent or cannot be read, or when context or fileName is null.
     */
    public String getAssetsFileToString(Context context, String fileName) {
        if (context == null || fileName == null) {
            return "";
        }
        StringBuilder content = new StringBuilder();
        InputStream in = null;
        BufferedReader reader = null;
        try {
            in = context.getApplicationContext().getAssets().open(fileName);
            reader = new BufferedReader(new InputStreamReader(in, Charset.forName("UTF-8")));
            String line;
            while ((line = reader.readLine()) != null) {
                content.append(line);
            }
        } catch (IOException e) {
            // An absent asset ends here as FileNotFoundException.
            return "";
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                } else if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return content.toString();
    }
}
