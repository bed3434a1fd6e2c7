/*
 * Stand-in for Google Play's expansion downloader library (its licence check always refuses).
 * The service marshaller gives the proxy for the download service's messenger.
 */
package com.google.android.vending.expansion.downloader;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public class DownloaderServiceMarshaller {

  public static IDownloaderService CreateProxy(Messenger serviceMessenger) {
    return new Proxy(serviceMessenger);
  }

  /** Sends the client's requests to the download service. */
  private static class Proxy implements IDownloaderService {

    private final Messenger service;

    Proxy(Messenger service) {
      this.service = service;
    }

    @Override
    public void onClientUpdated(Messenger clientMessenger) {
      send(DownloaderService.REGISTER, 0, clientMessenger);
    }

    @Override
    public void requestAbortDownload() {
      send(DownloaderService.STOP, 0, null);
    }

    @Override
    public void requestPauseDownload() {
      send(DownloaderService.PAUSE, 0, null);
    }

    @Override
    public void requestContinueDownload() {
      send(DownloaderService.CONTINUE, 0, null);
    }

    @Override
    public void setDownloadFlags(int flags) {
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
}
