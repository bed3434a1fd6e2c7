/*
 * Stand-in for Google Play's expansion downloader library (its licence check always refuses).
 * The client marshaller makes the client stub and starts the download service.
 */
package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import java.io.File;

public class DownloaderClientMarshaller {

  static final String EXTRA_NOTIFICATION_CLIENT = "notificationClient";

  public static IStub CreateStub(IDownloaderClient client, Class<?> serviceClass) {
    return new Stub(client, serviceClass);
  }

  /**
   * 0 when the main expansion file of the app's version is already in the obb folder; otherwise
   * starts the download service and returns 1 (a download is needed).
   */
  public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationClient, Class<?> serviceClass)
      throws PackageManager.NameNotFoundException {
    int version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    if (new File(Helpers.getSaveFilePath(context), Helpers.getExpansionAPKFileName(context, true, version)).exists()) {
      return 0;
    }
    context.startService(new Intent(context, serviceClass).putExtra(EXTRA_NOTIFICATION_CLIENT, notificationClient));
    return 1;
  }

  /**
   * The client stub: it binds to the download service and turns the service's messages into calls
   * on the client.
   */
  private static class Stub implements IStub, ServiceConnection, Handler.Callback {

    private final IDownloaderClient client;
    private final Class<?> serviceClass;
    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper(), this));
    private boolean bound;

    Stub(IDownloaderClient client, Class<?> serviceClass) {
      this.client = client;
      this.serviceClass = serviceClass;
    }

    @Override
    public Messenger getMessenger() {
      return messenger;
    }

    @Override
    public void connect(Context context) {
      bound = context.bindService(new Intent(context, serviceClass), this, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void disconnect(Context context) {
      if (bound) {
        context.unbindService(this);
        bound = false;
      }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
      client.onServiceConnected(new Messenger(binder));
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    /** The service sends only state changes: arg1 is the new state. */
    @Override
    public boolean handleMessage(Message msg) {
      client.onDownloadStateChanged(msg.arg1);
      return true;
    }
  }
}
