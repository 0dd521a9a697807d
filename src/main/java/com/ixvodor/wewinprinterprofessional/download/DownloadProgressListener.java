/*
 * Callback that reports the size of a download, as an int, to a listener.
 */
package com.ixvodor.wewinprinterprofessional.download;

public interface DownloadProgressListener {
    void onDownloadSize(int downloadSize);
}
