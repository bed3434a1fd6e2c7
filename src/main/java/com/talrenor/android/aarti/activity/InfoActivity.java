/*
 * Shows text passed in an intent extra and, when opened at startup, opens the player as it closes.
 * show and showAtStartup both go through start, which puts the text and the startup flag into the
 * intent. onCreate reads the text back, and the overridden finish reads the flag. The Up button
 * and any other way of finishing therefore take the same path.
 */
package com.talrenor.android.aarti.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.widget.TextView;

import com.talrenor.android.aarti.shirdi.R;

/**
 * Shows the (HTML) text it is given, scrollable. Shown at startup, it stands in for the player, so
 * leaving it goes on to the player.
 */
public class InfoActivity extends ActionBarActivity {

    /**
     * Keys shared by start, which writes them, and by onCreate and finish, which read them back
     * from the intent.
     */
    static final String EXTRA_TEXT = "text";
    static final String EXTRA_AT_STARTUP = "atStartup";

    private static void start(CharSequence text, Context context, boolean atStartup) {
        Intent intent = new Intent(context, InfoActivity.class);
        intent.putExtra(EXTRA_TEXT, text);
        intent.putExtra(EXTRA_AT_STARTUP, atStartup);
        context.startActivity(intent);
    }

    public static void show(CharSequence text, Context context) {
        start(text, context, false);
    }

    public static void showAtStartup(CharSequence text, Context context) {
        start(text, context, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        // Up shows as a back arrow, and onOptionsItemSelected turns it into finish.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) findViewById(R.id.text_info)).setText(getIntent().getCharSequenceExtra(EXTRA_TEXT));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish() {
        // The default is false, so an intent without the flag just closes the screen.
        if (getIntent().getBooleanExtra(EXTRA_AT_STARTUP, false))
            AartiPlayerActivity.launch(this);
        super.finish();
    }
}
