package com.talrenor.android.aarti.activity;

import android.os.AsyncTask;

/**
 * Run when the download completes: checks the files off the UI thread, then goes on to the
 * player unless the activity is gone.
 */
class StartDownloadTask extends AsyncTask<Object, Void, Boolean> {

  final ExpansionDownloaderActivity activity;

  StartDownloadTask( ExpansionDownloaderActivity activity ) {
    this.activity = activity;
  }

  @Override
  protected Boolean doInBackground( Object... params ) {
    return activity.expansionFilesPresent();
  }

  @Override
  protected void onPostExecute( Boolean present ) {
    // continueToPlayer finishes the activity without the player if the files are missing.
    if( ! activity.destroyed ) {
      activity.continueToPlayer();
    }
  }
}
