/*
 * Button listener that lets the download use the mobile network and then asks the bound downloader
 * service to go on.
 */
package com.talrenor.android.aarti.activity;

import android.view.View;

import com.google.android.vending.expansion.downloader.IDownloaderService;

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
    // The flag is set before the continue request so that the resumed download is already allowed
    // onto cellular.
    activity.downloaderService.setDownloadFlags( IDownloaderService.FLAGS_DOWNLOAD_OVER_CELLULAR );
    activity.downloaderService.requestContinueDownload();
  }
}
