/*
 * Stand-in for Google Play's expansion downloader library (its licence check always refuses).
 * h stands for the service marshaller: it gives the proxy for the download service's messenger.
 */
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public class h {

  public static n a(Messenger serviceMessenger) {
    return new n(serviceMessenger);
  }
}
