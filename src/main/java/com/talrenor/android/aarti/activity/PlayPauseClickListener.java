package com.talrenor.android.aarti.activity;

import android.view.View;

/**
 * Pause / Resume button of the download. The state the service sends back updates the button.
 */
class PlayPauseClickListener implements View.OnClickListener {

  final ExpansionDownloaderActivity activity;

  PlayPauseClickListener( ExpansionDownloaderActivity activity ) {
    this.activity = activity;
  }

  @Override
  public void onClick( View view ) {
    // Before the service is connected there is nothing to ask.
    if( activity.downloaderService != null ) {
      if( activity.paused ) {
        activity.downloaderService.requestContinueDownload();
      }
      else {
        activity.downloaderService.requestPauseDownload();
      }
    }
  }
}
