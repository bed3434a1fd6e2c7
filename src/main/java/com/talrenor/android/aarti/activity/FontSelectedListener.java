/*
 * Passes spinner font choices to AartiPlayerActivity: each selection's item text goes to
 * changeFont after a debug log, which Logger discards. Clearing the selection does nothing.
 */
package com.talrenor.android.aarti.activity;

import android.view.View;
import android.widget.AdapterView;

import com.talrenor.android.aarti.logging.AartiLogger;

class FontSelectedListener implements AdapterView.OnItemSelectedListener {
  
  final AartiPlayerActivity player;
  
  FontSelectedListener( AartiPlayerActivity player ) {
    this.player = player;
  }

  @Override
  public void onItemSelected( AdapterView<?> parent, View view, int position, long id ) {
    String fontName = parent.getItemAtPosition( position ).toString();
    AartiLogger.debug( AartiPlayerActivity.TAG, "Font selected: " + fontName );
    player.changeFont( fontName );
  }

  @Override
  public void onNothingSelected( AdapterView<?> parent ) {
    // Do nothing
  }
}
