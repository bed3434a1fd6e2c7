/*
 * Stand-in for Google Play's expansion downloader library (its licence check always refuses).
 * n stands for the service proxy: it sends the client's requests to the download service.
 */
package com.google.android.vending.expansion.downloader;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public class n {

  /** Flag for a(int): the download may use the mobile network. */
  public static final int FLAG_CELLULAR = 1;

  private final Messenger service;

  n(Messenger service) {
    this.service = service;
  }

  /** Registers the client; the service answers with its current state. */
  public void a(Messenger clientMessenger) {
    send(DownloaderService.REGISTER, 0, clientMessenger);
  }

  /** Ends the download service. */
  public void a() {
    send(DownloaderService.STOP, 0, null);
  }

  /** Pause. */
  public void b() {
    send(DownloaderService.PAUSE, 0, null);
  }

  /** Continue. */
  public void c() {
    send(DownloaderService.CONTINUE, 0, null);
  }

  /** Sets the download flags (FLAG_CELLULAR). */
  public void a(int flags) {
    send(DownloaderService.FLAGS, flags, null);
  }

  private void send(int what, int arg, Messenger replyTo) {
    Message msg = Message.obtain(null, what, arg, 0);
    msg.replyTo = replyTo;
    try {
      service.send(msg);
    } catch (RemoteException e) {
      // The service is gone: there is nobody to ask.
    }
  }
}
