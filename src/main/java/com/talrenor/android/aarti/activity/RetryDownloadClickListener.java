package com.talrenor.android.aarti.activity;

import android.view.View;

import com.google.android.vending.expansion.downloader.n;

/**
 * "Resume over cellular" button: allows the mobile network, then continues the download.
 */
class RetryDownloadClickListener implements View.OnClickListener {

  final ExpansionDownloaderActivity activity;

  RetryDownloadClickListener( ExpansionDownloaderActivity activity ) {
    this.activity = activity;
  }

  @Override
  public void onClick( View view ) {
    activity.downloaderService.a( n.FLAG_CELLULAR );
    activity.downloaderService.c();
  }
}
