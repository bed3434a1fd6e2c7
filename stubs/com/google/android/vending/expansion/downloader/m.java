/*
 * Stand-in for Google Play's expansion downloader library (its licence check always refuses).
 * m stands for the download client: what the service tells the screen that shows the download.
 */
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public interface m {

  /** The download service is connected; serviceMessenger takes its requests. */
  void a(Messenger serviceMessenger);

  /** The download moved to newState (1-19, see l.a(int)). */
  void a(int newState);

  void a(DownloadProgressInfo progress);
}
