/*
 * Shows one set of lyrics in a reading screen whose script, font, text size, background and
 * font-bar visibility all come from AppPreferences. onCreate wires the views and fills the font
 * and script spinners. onResume then selects the saved font and script, and when the selected item
 * names a script it loads that script's lyrics and applies the saved typeface to both the text and
 * the action-bar title. It then re-applies the saved size. The options menu mirrors the saved
 * toggles and writes them back when tapped, while the font bar changes a stored size deviation
 * that is added to a base pixel size.
 */
package com.talrenor.android.aarti.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.talrenor.android.aarti.AartiUtils;
import com.talrenor.android.aarti.AppPreferences;
import com.talrenor.android.aarti.Font;
import com.talrenor.android.aarti.FontSpan;
import com.talrenor.android.aarti.Lyrics;
import com.talrenor.android.aarti.LyricsLoader;
import com.talrenor.android.aarti.PrefKey;
import com.talrenor.android.aarti.Script;
import com.talrenor.android.aarti.logging.AartiLogger;
import com.talrenor.android.aarti.shirdi.R;

import java.io.IOException;
import java.util.ArrayList;

public class AartiReadActivity extends ActionBarActivity {
  
  final static String TAG = AartiReadActivity.class.getSimpleName();
  
  TextView lyricsView;
  LinearLayout settingsLayout, rootLayout;
  Spinner languageSpinner, fontSpinner;
  AppPreferences settings;
  /**
   * Pixel size from the textsize_reading_view dimension; the stored deviation is added to it and
   * never replaces it.
   */
  private int baseTextSize;
  /**
   * Last typeface applied; null until applyTypeface receives a non-null one, and setTitleText only
   * wraps titles while it is set.
   */
  private Typeface currentTypeface;
  
  ArrayList fontNames = new ArrayList<>();
  ArrayAdapter fontAdapter;
  
  boolean systemFontsEnabled;
  
  /**
   * Wraps the whole text in one FontSpan so the typeface reaches a title that is otherwise a plain
   * CharSequence; an empty text gets a zero-length span.
   */
  private SpannableString spannableWithTypeface( CharSequence text, Typeface typeface ) {
    SpannableString styles = new SpannableString( text );
    styles.setSpan( new FontSpan( this, typeface ), 0, styles.length(), 
                                                         Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    return styles;
   }
  
  /**
   * A null typeface is ignored, leaving the previous one in place. Otherwise the title already on
   * the action bar is re-wrapped, which is how a title set by setTitleText before any typeface
   * existed still gets styled.
   */
  void applyTypeface( Typeface typeface ) {
    if( typeface != null ) {
      currentTypeface = typeface;
      ActionBar supportActionBar = getSupportActionBar();
      if( supportActionBar != null ) {
        supportActionBar.setTitle( spannableWithTypeface( supportActionBar.getTitle(), currentTypeface ) );
      }
    }
  }

  void setTitleText( CharSequence title )  {
    if( currentTypeface != null ) {
      title = spannableWithTypeface( title, currentTypeface );
    }
    ActionBar supportActionBar = getSupportActionBar();
    if( supportActionBar != null ) {
      supportActionBar.setTitle( title );
    }
  }

  
  /**
   * Adds increment to the saved deviation, sizes the text in pixels and saves the sum. Example:
   * base 40 px, saved deviation 3 and increment +1 give a deviation of 4 and a 44 px text;
   * increment 0 just reapplies the saved size.
   */
  void changeFontSize( int increment ) {
    // set deviation and save it to settings (can be negative or positive)
    int deviation = settings.getInt( PrefKey.FONT_SIZE_DEVIATION_READ_VIEW ) + increment;
    lyricsView.setTextSize( TypedValue.COMPLEX_UNIT_PX, baseTextSize + deviation );
    settings.setValue( PrefKey.FONT_SIZE_DEVIATION_READ_VIEW, deviation );
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    // Slides the screen out to the right, the same transition used by the home button and by a
    // failed lyrics load.
    overridePendingTransition( android.R.anim.slide_in_left, android.R.anim.slide_out_right );
  }
  
  public void onClickFontBar( View view ) {
    switch( view.getId() ) {
      case R.id.font_size_increase:
        changeFontSize( +1 );
        break;
      case R.id.font_size_decrease:
        changeFontSize( -1 );
        break;
      case R.id.font_size_reset:
        // Writes key.getInt() as the stored deviation first, so the following changeFontSize(0)
        // applies that value unchanged.
        PrefKey key = PrefKey.FONT_SIZE_DEVIATION_READ_VIEW;
        settings.setValue( key, key.getInt() );
        changeFontSize( 0 );
        Toast.makeText( this, R.string.font_size_reset, Toast.LENGTH_SHORT ).show();
        break;
    }
  }
  
  @Override
  protected void onCreate( Bundle savedInstanceState ) {
    super.onCreate( savedInstanceState );
    setContentView( R.layout.activity_reading_view );
    getSupportActionBar().setDisplayHomeAsUpEnabled( true );
    getSupportActionBar().setHomeButtonEnabled( true );
    lyricsView = (TextView)findViewById( R.id.text_aarti );
    settingsLayout = (LinearLayout)findViewById( R.id.linear_settings );
    rootLayout = (LinearLayout)findViewById( R.id.layout_root );
    
    languageSpinner = (Spinner)findViewById( R.id.spinner_language );
    settings = new AppPreferences( this );
    
    baseTextSize = getResources().getDimensionPixelSize( R.dimen.textsize_reading_view );
    // onResume finds the saved font name in this list by position, so the adapter is built on it.
    fontNames.addAll(Font.allNames());

    fontSpinner = (Spinner)findViewById( R.id.spinner_font );
    fontAdapter = new ArrayAdapter<>( this, R.layout.simple_spinner_item, fontNames );
    fontAdapter.setDropDownViewResource( R.layout.simple_spinner_dropdown_item );
    fontSpinner.setAdapter( fontAdapter );
    fontSpinner.setOnItemSelectedListener( new ReadFontSelectedListener( this ) );

    ArrayAdapter<String> languageAdapter = new ArrayAdapter<>( this, R.layout.simple_spinner_item, Script.getDisplayNames() );
    languageAdapter.setDropDownViewResource( R.layout.simple_spinner_dropdown_item );
    languageSpinner.setAdapter(languageAdapter );
    languageSpinner.setOnItemSelectedListener( new ReadScriptSelectedListener( this ) );
    
    // True when the ENABLE_SYSTEM_FOR_ALL preference is on or the device runs JELLY_BEAN_MR2 or
    // later.
    systemFontsEnabled =  settings.getBoolean( PrefKey.ENABLE_SYSTEM_FOR_ALL ) 
                          || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
  }
  
  @SuppressLint("NewApi")
  @Override
  public boolean onCreateOptionsMenu( Menu menu ) {
      getMenuInflater().inflate( R.menu.settings, menu );
      
      MenuItem menuHideFontSettings = menu.findItem(R.id.action_hide_font_settings);
      // Checked states are restored from preferences, and the layout is updated in the same pass
      // so the views match the menu on first display.
      boolean hideFontSettings = settings.getBoolean( PrefKey.HIDE_FONT_SETTINGS_READ_VIEW );
      menuHideFontSettings.setChecked( hideFontSettings );
      settingsLayout.setVisibility( hideFontSettings ? View.GONE : View.VISIBLE );
      menuHideFontSettings.setVisible( true );
      
          MenuItem menuHideBackground = menu.findItem(R.id.action_hide_background);
          boolean clearBackground = settings.getBoolean( PrefKey.HIDE_BACKGROUND_READ_VIEW );
          menuHideBackground.setChecked( clearBackground );
          if( clearBackground ) {
            rootLayout.setBackgroundResource(R.drawable.clear_background);
            menuHideBackground.setIcon( R.drawable.action_show_background );
          } else {
            rootLayout.setBackgroundResource(R.drawable.paper_background);
            menuHideBackground.setIcon( R.drawable.action_hide_background );
          }
          menuHideBackground.setVisible( true );

      menu.findItem(R.id.action_menu_info).setVisible( true );
      menu.findItem(R.id.action_info).setVisible( true );
      menu.findItem(R.id.action_rate_me).setVisible( true );
      
      MenuItem menuShare = menu.findItem(R.id.action_share).setVisible( true );
      
      // setShowAsAction exists from HONEYCOMB on, hence the version check and the NewApi
      // suppression.
      if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ) {
        menuShare.setShowAsAction( MenuItem.SHOW_AS_ACTION_ALWAYS );
      }
      
      menu.findItem(R.id.action_pronunciation).setVisible( true );
      
      // This item is made visible only below JELLY_BEAN_MR2.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
        menu.findItem(R.id.action_hide_old_android_toast).setVisible( true );
      }
      
      return true;
  }
  
  @Override
  public boolean onOptionsItemSelected( MenuItem item ) {
    
    // The checked state is flipped before the switch, so every case below reads the new state. For
    // example, checking hide-background selects the clear background and swaps in the
    // show-background icon.
    if( item.isCheckable() ) {
      item.setChecked(!item.isChecked());
    }

    // Handle presses on the action bar items
    switch( item.getItemId() ) {
        case android.R.id.home:
            finish();
            overridePendingTransition( android.R.anim.slide_in_left, android.R.anim.slide_out_right );
            break;
        case R.id.action_hide_font_settings:            
            settingsLayout.setVisibility( item.isChecked() ? View.GONE : View.VISIBLE );
            settings.setValue( PrefKey.HIDE_FONT_SETTINGS_READ_VIEW, item.isChecked() );
            break;
        case R.id.action_hide_background:
            if( item.isChecked() ) {
              rootLayout.setBackgroundResource(R.drawable.clear_background);
              item.setIcon(R.drawable.action_show_background);
            } else {
              rootLayout.setBackgroundResource(R.drawable.paper_background);
              item.setIcon( R.drawable.action_hide_background );
            }
            settings.setValue( PrefKey.HIDE_BACKGROUND_READ_VIEW, item.isChecked() );
            break;
        case R.id.action_hide_old_android_toast:
            settings.setValue( PrefKey.HIDE_OLD_ANDROID_TOAST, item.isChecked() );
          break;
        case R.id.action_pronunciation:
          // The asset text is turned into styled text with Html.fromHtml before InfoActivity.show
          // receives it.
          InfoActivity.show( Html.fromHtml( AartiUtils.readAssetText( "info/pronunciation_temp.html", this ) ), this );
          break;
        case R.id.action_info:
          InfoActivity.show( Html.fromHtml( AartiUtils.readAssetText( "info/description_temp.html", this ) ), this );
          break;
        case R.id.action_share:
          final Intent intent = new Intent(Intent.ACTION_SEND);
          intent.setType("text/plain");
          intent.putExtra( Intent.EXTRA_SUBJECT, getString( R.string.action_share_subject ) );
          intent.putExtra( Intent.EXTRA_TEXT, getString( R.string.action_share_body ) );
          startActivity( Intent.createChooser(intent, "Share via"));
          break;
        case R.id.action_rate_me:
          AartiUtils.openStoreListing( this );
          break;
        default:
          // AartiLogger.info discards its message, so unknown items are consumed silently; the
          // method returns true for every item.
          AartiLogger.info( TAG, "Consuming action: " + item.getTitle() );
          break;
    }
    return true;
  }
  
  @SuppressWarnings({ "unchecked", "rawtypes" })
  @Override
  protected void onResume() {
    super.onResume();
    
    ArrayAdapter fonts = (ArrayAdapter)fontSpinner.getAdapter();
    // ArrayAdapter.getPosition returns -1 when the saved name is not in the adapter.
    fontSpinner.setSelection( fonts.getPosition( settings.getString( PrefKey.FONT_NAME_READ_VIEW ) ) );

    ArrayAdapter languages = (ArrayAdapter)languageSpinner.getAdapter();
    languageSpinner.setSelection( languages.getPosition( settings.getString( PrefKey.LANGUAGE_READ_VIEW ) ) );

    // The script is taken from the spinner's current item rather than from preferences, so it
    // follows whatever setSelection just picked.
    Script script = Script.fromName( languageSpinner.getSelectedItem().toString() );
    if( script != null ) {
      try {
        Lyrics lyrics = LyricsLoader.readLyrics( this, script );
        // Empty lyrics close the screen with the slide transition; the return skips the font and
        // size steps for an activity that is finishing.
        if( TextUtils.isEmpty( lyrics.text ) ) {
          Toast.makeText( this, "Couldn't load lyrics.", Toast.LENGTH_LONG ).show();
          finish();
          overridePendingTransition( android.R.anim.slide_in_left, android.R.anim.slide_out_right );
          return;
        }
        lyricsView.setText( Html.fromHtml( lyrics.text ) );
        // setTitleText runs before applyTypeface below. On the first resume currentTypeface is
        // still null, so applyTypeface later wraps the title set here.
        setTitleText( lyrics.title );
      } catch( IOException e ) {
        // An IOException is only logged; the text view keeps its previous content, and the font
        // and size are still applied.
        AartiLogger.logException( TAG, "Exception reading script: "+script.getDisplayName(), e );
      }
      
      Font font = Font.fromName( settings.getString( PrefKey.FONT_NAME_READ_VIEW ) );
      Typeface typeface = font.getTypeface( this );
      lyricsView.setTypeface( typeface );
      applyTypeface( typeface );
    }
    // Runs even when no script matches, so the saved text size is applied on every resume.
    changeFontSize( 0 );
  }
}
