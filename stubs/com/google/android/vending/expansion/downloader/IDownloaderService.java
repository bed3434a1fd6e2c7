/*
 * Stand-in for Google Play's expansion downloader library (its licence check always refuses).
 * IDownloaderService takes the client's requests to the download service.
 */
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderService {

  /** Flag for setDownloadFlags: the download may use the mobile network. */
  int FLAGS_DOWNLOAD_OVER_CELLULAR = 1;

  /** Registers the client; the service answers with its current state. */
  void onClientUpdated(Messenger clientMessenger);

  /** Ends the download service. */
  void requestAbortDownload();

  void requestPauseDownload();

  void requestContinueDownload();

  /** Sets the download flags (FLAGS_DOWNLOAD_OVER_CELLULAR). */
  void setDownloadFlags(int flags);
}
