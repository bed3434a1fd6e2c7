/*
 * Stand-in for Google Play's expansion downloader library (its licence check always refuses).
 * DownloaderService stands for the download service the app extends. It takes requests through a
 * Messenger and sends each state change to the registered client. There is no Google Play
 * licensing service here to grant a licence, so the licence check always refuses and every
 * download ends in state 15 (failed, unlicensed); nothing is ever downloaded.
 */
package com.google.android.vending.expansion.downloader;

import android.app.Service;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public abstract class DownloaderService extends Service implements Handler.Callback {

  // Requests, sent by DownloaderServiceMarshaller's proxy.
  static final int REGISTER = 1;
  static final int STOP = 2;
  static final int PAUSE = 3;
  static final int CONTINUE = 4;
  static final int FLAGS = 5;
  private static final int START = 6;

  private final Handler handler = new Handler(Looper.getMainLooper(), this);
  private final Messenger messenger = new Messenger(handler);
  private Messenger client;
  private int state;
  private int flags;
  private boolean paused;

  @Override
  public IBinder onBind(Intent intent) {
    return messenger.getBinder();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // A download is asked for by DownloaderClientMarshaller, whose request carries the notification client.
    if (intent != null && intent.hasExtra(DownloaderClientMarshaller.EXTRA_NOTIFICATION_CLIENT)) {
      handler.sendEmptyMessage(START);
    }
    return START_NOT_STICKY;
  }

  @Override
  public boolean handleMessage(Message msg) {
    switch (msg.what) {
      case REGISTER:
        client = msg.replyTo;
        if (state != 0) {
          tell();
        }
        break;
      case STOP:
        stopSelf();
        break;
      case PAUSE:
        if (state < 15) {
          paused = true;
          setState(7);
        }
        break;
      case CONTINUE:
        paused = false;
        step();
        break;
      case FLAGS:
        flags = msg.arg1;
        break;
      case START:
        step();
        break;
    }
    return true;
  }

  /**
   * The download's steps, unless paused or over: a mobile network needs the user's permission
   * (state 9); then the licence check (state 2), which refuses (state 15, final).
   */
  private void step() {
    if (paused || state >= 15) {
      return;
    }
    NetworkInfo network = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    if (network != null && network.getType() == ConnectivityManager.TYPE_MOBILE && (flags & IDownloaderService.FLAGS_DOWNLOAD_OVER_CELLULAR) == 0) {
      setState(9);
      return;
    }
    setState(2);
    // No Google Play licensing service answers here: the check refuses.
    setState(15);
  }

  /** Sends only real changes; a final state ends the service. */
  private void setState(int newState) {
    if (newState != state) {
      state = newState;
      tell();
      if (state >= 15) {
        stopSelf();
      }
    }
  }

  private void tell() {
    if (client != null) {
      try {
        client.send(Message.obtain(null, 0, state, 0));
      } catch (RemoteException e) {
        client = null;
      }
    }
  }
}
