/*
 * Stand-in for Google Play's expansion downloader library (its licence check always refuses).
 * c stands for the client marshaller: it makes the client stub and starts the download service.
 */
package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.io.File;

public class c {

  static final String EXTRA_NOTIFICATION_CLIENT = "notificationClient";

  public static o a(m client, Class<?> serviceClass) {
    return new o(client, serviceClass);
  }

  /**
   * 0 when the main expansion file of the app's version is already in the obb folder; otherwise
   * starts the download service and returns 1 (a download is needed).
   */
  public static int a(Context context, PendingIntent notificationClient, Class<?> serviceClass)
      throws PackageManager.NameNotFoundException {
    int version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    if (new File(l.a(context), l.a(context, true, version)).exists()) {
      return 0;
    }
    context.startService(new Intent(context, serviceClass).putExtra(EXTRA_NOTIFICATION_CLIENT, notificationClient));
    return 1;
  }
}
