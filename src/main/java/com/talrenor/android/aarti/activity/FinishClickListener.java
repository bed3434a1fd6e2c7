/*
 * Closes the given downloader activity on click; it is installed on the pause button once a final
 * download state is reached.
 */
package com.talrenor.android.aarti.activity;

import android.view.View;

class FinishClickListener implements View.OnClickListener {

  final ExpansionDownloaderActivity activity;
  
  FinishClickListener( ExpansionDownloaderActivity activity ) {
    this.activity = activity;
  }

  @Override
  public void onClick( View view ) {
    activity.finish();
  }
}
