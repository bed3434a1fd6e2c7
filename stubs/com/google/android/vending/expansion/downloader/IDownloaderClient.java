/*
 * Stand-in for Google Play's expansion downloader library (its licence check always refuses).
 * IDownloaderClient is what the service tells the screen that shows the download.
 */
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderClient {

  /** The download service is connected; serviceMessenger takes its requests. */
  void onServiceConnected(Messenger serviceMessenger);

  /** The download moved to newState (1-19, see Helpers.getDownloaderStringResourceIDFromState). */
  void onDownloadStateChanged(int newState);

  void onDownloadProgress(DownloadProgressInfo progress);
}
