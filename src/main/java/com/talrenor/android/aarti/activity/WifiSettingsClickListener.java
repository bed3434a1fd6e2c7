/*
 * Button listener that sends the user to the system Wi-Fi settings screen, started through the
 * downloader activity.
 */
package com.talrenor.android.aarti.activity;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

/**
 * Opens the Wi-Fi settings from the cellular prompt.
 */
class WifiSettingsClickListener implements View.OnClickListener {

  final ExpansionDownloaderActivity activity;

  WifiSettingsClickListener( ExpansionDownloaderActivity activity ) {
    this.activity = activity;
  }

  @Override
  public void onClick( View view ) {
    activity.startActivity( new Intent( Settings.ACTION_WIFI_SETTINGS ) );
  }
}
