/*
 * Fetches a URL with a plain GET and returns the whole body decoded as UTF-8. It returns an empty
 * string if any exception is thrown while connecting or reading. The connection is disconnected
 * whether the read succeeds or fails.
 */
package com.lanriza.apk;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Downloader {

    /**
     * A plain GET. Returns the body as UTF-8 text, or "" when the request fails.
     */
    public static String download(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                return out.toString("UTF-8");
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            return "";
        }
    }
}
