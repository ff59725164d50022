// Stand-in for the maker's download library: an HTTP GET into a file on the shared I/O pool.
package com.jalnelix.android.lib.protocol.download;

import com.jalnelix.android.lib.executor.VExecutorManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class WDDownload {
    private static final WDDownload INSTANCE = new WDDownload();

    public static WDDownload getInstance() {
        return INSTANCE;
    }

    public void singleDownloadAsync(final String url, final File file, final WDSingleDownloadCallback callback) {
        VExecutorManager.INSTANCE.io().execute(new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
                    }
                    long total = conn.getContentLength();
                    long done = 0;
                    byte[] buf = new byte[8192];
                    try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        for (int n; (n = in.read(buf)) != -1; ) {
                            out.write(buf, 0, n);
                            done += n;
                            callback.onDownloadProgress(done, total, total > 0 ? done * 100f / total : 0,
                                    System.currentTimeMillis() - start);
                        }
                    }
                    callback.onSuccess(file, done);
                } catch (Exception e) {
                    file.delete();
                    callback.onFail(e);
                }
            }
        });
    }
}
