/*
 * Stand-in for Google Play's expansion downloader library (its licence check always refuses).
 * IStub is the client's side of the connection to the download service.
 */
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Messenger;

public interface IStub {

  /** The client's messenger, to which the service sends each new state. */
  Messenger getMessenger();

  void connect(Context context);

  void disconnect(Context context);
}
