/*
 * On click, retries the storage and file checks through continueToPlayer, which finishes the
 * activity whether or not they pass.
 */
package com.talrenor.android.aarti.activity;

import android.view.View;

class MountRetryListener implements View.OnClickListener {
  
  final ExpansionDownloaderActivity activity;
  
  MountRetryListener( ExpansionDownloaderActivity activity ) {
    this.activity = activity;
  }
  
  @Override
  public void onClick( View view ) {
    activity.continueToPlayer();
  }
}
