// Stand-in for the maker's download library: the callback of one file download.
package com.jalnelix.android.lib.protocol.download;

import java.io.File;

public interface WDSingleDownloadCallback {

    void onSuccess(File file, long bytes);

    void onDownloadProgress(long done, long total, float percent, long elapsedMillis);

    void onFail(Throwable throwable);
}
