/*
 * Stand-in for Google Play's expansion downloader library (its licence check always refuses).
 * o stands for the client stub: it binds to the download service and turns the service's
 * messages into calls on the client.
 */
package com.google.android.vending.expansion.downloader;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

public class o implements ServiceConnection, Handler.Callback {

  private final m client;
  private final Class<?> serviceClass;
  private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper(), this));
  private boolean bound;

  o(m client, Class<?> serviceClass) {
    this.client = client;
    this.serviceClass = serviceClass;
  }

  /** The client's messenger, to which the service sends each new state. */
  public Messenger a() {
    return messenger;
  }

  public void a(Context context) {
    bound = context.bindService(new Intent(context, serviceClass), this, Context.BIND_AUTO_CREATE);
  }

  public void b(Context context) {
    if (bound) {
      context.unbindService(this);
      bound = false;
    }
  }

  @Override
  public void onServiceConnected(ComponentName name, IBinder binder) {
    client.a(new Messenger(binder));
  }

  @Override
  public void onServiceDisconnected(ComponentName name) {
  }

  /** The service sends only state changes: arg1 is the new state. */
  @Override
  public boolean handleMessage(Message msg) {
    client.a(msg.arg1);
    return true;
  }
}
