/*
 * Runs the audio player screen: a bound AartiAudioService plays the current aarti while a seek
 * bar, a highlighted lyrics list, decorations and images from the APK expansion archive follow it.
 * onCreate wires views, listeners and animations, and onStart builds the lyrics adapter, binds the
 * service, loads pictures and sets up the font and script spinners. onStop unbinds without
 * stopping when audio is playing, and otherwise releases the player. Seeking, skipping and aarti
 * changes move the seek bar first and seek the service only when it is bound and prepared.
 * PlayerHandler (playerUi) does the deferred UI work such as progress updates and hiding the media
 * bar.
 */
package com.talrenor.android.aarti.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.talrenor.android.aarti.AartiApp;
import com.talrenor.android.aarti.AartiUtils;
import com.talrenor.android.aarti.AppPreferences;
import com.talrenor.android.aarti.CircularBuffer;
import com.talrenor.android.aarti.Font;
import com.talrenor.android.aarti.LyricsAdapter;
import com.talrenor.android.aarti.LyricsLoader;
import com.talrenor.android.aarti.PrefKey;
import com.talrenor.android.aarti.Script;
import com.talrenor.android.aarti.logging.AartiLogger;
import com.talrenor.android.aarti.service.AartiAudioService;
import com.talrenor.android.aarti.service.PlaybackReleaseListener;
import com.talrenor.android.aarti.shirdi.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

public class AartiPlayerActivity extends ActionBarActivity implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, PlaybackReleaseListener {

    public static final String TAG = AartiPlayerActivity.class.getSimpleName();

    /**
     * Both flags are static, so they are shared by every instance of this activity. hideMediaBar
     * runs only while started is true and showMediaBar only while it is false, so started records
     * whether the bar counts as shown. animating blocks a second slide while one is running.
     */
    static boolean started = false, animating = false;
    /**
     * Passed to Font.namesForScript to choose the fonts offered. On JELLY_BEAN_MR2 and later it is
     * always forced to true, both in onCreate and in setSystemFontEnabled.
     */
    static boolean systemFontForAll = false;

    /**
     * Holds the last keys touched by the user
     */
    private CircularBuffer keySequence = new CircularBuffer(10);

    /**
     * paths of the bhajan specific images
     */
    ArrayList<String> imagePaths = new ArrayList<String>();

    ArrayList<String> pendingItems = new ArrayList<String>();

    /**
     * The names of available fonts.
     */
    ArrayList<String> fontNames = new ArrayList<String>();

    /**
     * The object on which we will lock whenever we access the images
     */
    final Object lock = new Object();

    /**
     * Archive of images for the aarti to play
     */
    ZipResourceFile imageArchive = null;

    /**
     * Whether the images have been loaded or not
     */
    boolean imagesLoaded = false;

    /**
     * Starts true, is cleared in onResume and set again in onPause. resumePlayback does nothing
     * while it is true.
     */
    boolean paused = true;

    /**
     * playOnConnect is raised by setPlaying when play is asked for before the service is bound.
     * serviceBound is cleared first thing in unbindAudio.
     */
    boolean serviceBound = false, playOnConnect = false;

    private final ServiceConnection serviceConnection = new PlayerServiceConnection(this);

    /**
     * Changing progress, if it was started by me.
     */
    boolean seeking = false;

    /**
     * Static, so the service reference outlives a single activity instance. Every use below is
     * guarded by serviceBound or a null check.
     */
    static AartiAudioService audioService;

    ImageView playPauseButton, stopButton;

    ImageView saiImage, saiImage2;

    ImageView bellLeftImage, bellRightImage;

    ImageView roseLeftImage, roseRightImage;

    ViewSwitcher imageSwitcher;

    View imageContainer;

    LinearLayout mediaBar;
    Animation slideOutAnimation;
    Animation slideInAnimation;

    private ActionBarDrawerToggle drawerToggle;

    DrawerLayout drawerLayout;
    ListView drawerList;

    LyricsAdapter aartiListAdapter;

    ArrayAdapter fontAdapter;

    ArrayAdapter scriptAdapter;

    LyricsAdapter lyricsAdapter;

    String fontName;

    Typeface typeface;

    ImageView pinButton;

    AlertDialog dialog;
    AlertDialog.Builder dialogBuilder;
    AlertDialog activeDialog;

    AbsListView.OnScrollListener scrollListener;

    LinearLayout rootLayout;
    LinearLayout settingsLayout;

    /**
     * loads and contains the lyrics information.
     */
    LyricsLoader lyricsLoader;
    PlayerHandler playerUi;

    AppPreferences prefs;

    SeekBar seekBar;
    ListView lyricsList;
    Spinner fontSpinner;
    Spinner languageSpinner;
    TextView currentTimeText;
    TextView totalTimeText;

    private Animation swingLeftAnimation;
    private Animation swingRightAnimation;
    private Animation fadeInAnimation;

    /**
     * Ignores empty names and names equal to the current one, so repeated spinner callbacks do no
     * extra work. onStop resets fontName to null so that the next setupSpinners applies the font
     * again. With change set, the update goes through the handler; otherwise it is applied at
     * once.
     */
    private void applyFont(String name, boolean change) {
        if (!TextUtils.isEmpty(name) && !name.equals(fontName)) {
            fontName = name;
            prefs.setValue(PrefKey.FONT_NAME_MAIN, fontName);
            if (change)
                playerUi.requestFontUpdate();
            else
                playerUi.applyFont(this);
        }
    }

    /**
     * startService comes before bindService so the service keeps running after the activity
     * unbinds. That lets playback continue when onStop only unbinds.
     */
    private void bindAudio() {
        if (!serviceBound) {
            Intent bindIntent = new Intent(this, AartiAudioService.class);
            startService(bindIntent);
            bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * In constant mode the step is 5000 progress units back. Otherwise it jumps to the previous
     * lyric start, with -1 as the fallback. Example: progress 3000 minus 5000 gives -2000, and the
     * clamp makes it 0.
     */
    private void rewind() {
        int newTime = seekBar.getProgress();
        if (prefs.getBoolean(PrefKey.FF_REW_CONSTANT))
            newTime -= 5000;
        else
            newTime = lyricsLoader.previousStartTime(newTime, -1);
        if (newTime < 0)
            newTime = 0;
        // Set before setProgress so the seek bar listener can tell this move came from code and
        // not from a drag.
        seeking = true;
        // When the player is not prepared, only the seek bar moves. A later setPlaying(true) then
        // starts from seekBar.getProgress(), which keeps the new position.
        if (serviceBound && audioService.isPrepared()) {
            audioService.seekTo(newTime);
        }
        seekBar.setProgress(newTime);
        playerUi.seekToProgress(newTime);
    }

    /**
     * The three listeners are cleared before unbinding so the service cannot call back into this
     * activity after it lets go. Failures from unbindService are logged rather than thrown.
     */
    private void unbindAudio() {
        if (serviceBound) {
            serviceBound = false;
            if (audioService != null) {
                audioService.setOnCompletionListener(null);
                audioService.setOnPreparedListener(null);
                audioService.setPlaybackReleaseListener(null);
            }
            try {
                unbindService(serviceConnection);
            } catch (Exception e) {
                AartiLogger.logException(TAG, "Error while unbinding", e);
            }
        }
    }

    void changeFont(String name) {
        applyFont(name, true);
    }

    /**
     * Animations are cleared before the views go GONE and restarted when they are shown. Both
     * roses share one fadeIn Animation object. The choice is saved to HIDE_DECORATION.
     */
    private void setDecorationHidden(boolean hidden) {
        if (hidden) {
            bellLeftImage.clearAnimation();
            bellRightImage.clearAnimation();
            roseLeftImage.clearAnimation();
            roseRightImage.clearAnimation();
        } else {
            bellLeftImage.startAnimation(swingLeftAnimation);
            bellRightImage.startAnimation(swingRightAnimation);
            roseLeftImage.startAnimation(fadeInAnimation);
            roseRightImage.startAnimation(fadeInAnimation);
        }
        bellLeftImage.setVisibility(hidden ? View.GONE : View.VISIBLE);
        bellRightImage.setVisibility(hidden ? View.GONE : View.VISIBLE);
        roseLeftImage.setVisibility(hidden ? View.GONE : View.VISIBLE);
        roseRightImage.setVisibility(hidden ? View.GONE : View.VISIBLE);
        prefs.setValue(PrefKey.HIDE_DECORATION, hidden);
    }

    /**
     * Each branch rebuilds the spinners so the font list matches the new setting. Enabling happens
     * only if the flag is off. Disabling has no effect from JELLY_BEAN_MR2 onward, because
     * setSystemFontEnabled forces the flag back to true.
     */
    private void handleKeySequence() {
        //invoke secret functionality if necessary.

        if (keySequence.endsWith("LLLRRRLRLR")) { //apply system font for all scripts
            if (!systemFontForAll) {
                setSystemFontEnabled(true);
                Toast.makeText(this, "System font for all scripts!", Toast.LENGTH_SHORT).show();
                setupSpinners();
            }
        } else if (keySequence.endsWith("LLLLLRRRRR")) {
            setSystemFontEnabled(false); //disable system font for all scripts
            setupSpinners();
        }
    }

    /**
     * With no later lyric, nextStartTime returns max + 1, which the clamp turns into max. For
     * example, max 300000 gives 300001, which becomes 300000, i.e. the end of the track.
     */
    private void fastForward() {
        int newTime = seekBar.getProgress();
        // Constant mode steps 5000 units forward, and the clamp below stops it at the seek bar
        // maximum.
        if (prefs.getBoolean(PrefKey.FF_REW_CONSTANT))
            newTime += 5000;
        else
            newTime = lyricsLoader.nextStartTime(newTime, seekBar.getMax() + 1);
        if (newTime > seekBar.getMax())
            newTime = seekBar.getMax();
        seeking = true;
        if (serviceBound && audioService.isPrepared()) {
            audioService.seekTo(newTime);
        }
        seekBar.setProgress(newTime);
        playerUi.seekToProgress(newTime);
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, AartiPlayerActivity.class);
        context.startActivity(intent);
    }

    /**
     * Reloads everything for the current index and language after the aarti or script changes. The
     * playing state is read before stopAudio(false) releases the player, which keeps the binding.
     * So when audio was playing, setPlaying(true) resumes it, from 0 because the progress was
     * reset.
     */
    final void changeLanguage() {
        seekBar.setEnabled(false);
        AartiApp.loadCurrentIndex(this);
        boolean playing = serviceBound && audioService.isPlaying();
        seekBar.setProgress(0);
        stopAudio(false);
        Script script = Script.fromName(prefs.getString(PrefKey.LANGUAGE_MAIN));
        lyricsLoader.loadLyrics(script, getApplicationContext(), false);
        loadPictures();
        playerUi.refreshLyrics();
        playerUi.sendSeekPreview(0);
        lyricsAdapter.notifyDataSetChanged();
        if (playing)
            setPlaying(true);
        playerUi.startProgressUpdates();
    }

    /**
     * If the audio service is bound, plays or pauses it.
     * If it is not bound and play is requested, binds the audio service and plays once connected.
     *
     * @param play whether to play or pause
     */
    final void setPlaying(boolean play) {
        // The button is disabled during the play or pause call to block double taps. If the
        // service is unbound, a play request raises playOnConnect and rebinds. A pause request
        // while unbound does nothing apart from restarting progress updates.
        if (serviceBound) {
            playPauseButton.setEnabled(false);
            if (play)
                audioService.play(seekBar.getProgress());
            else
                audioService.pause();
            playPauseButton.setEnabled(true);
        } else {
            if (play) {
                playOnConnect = true;
                resumePlayback();
            }
        }
        playerUi.startProgressUpdates();
    }

    final void shareApp() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.action_share_subject));
        share.putExtra(Intent.EXTRA_TEXT, getString(R.string.action_share_body));
        startActivity(Intent.createChooser(share, "Share via"));
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Opens the expansion zip with main version 1 and patch version 0, and runs under lock because
     * imagePaths and imageArchive are shared. Entries with zero uncompressed length are skipped.
     * Entries under the aarti's image folder are collected, and entries matching the background
     * prefix become the root background, so when several match, the last one wins. imagesLoaded is
     * set only when no IOException occurs.
     */
    @SuppressLint("NewApi")
    private void loadPictures() {
        synchronized (lock) {
            imagePaths.clear();
            try {

                imageArchive = APKExpansionSupport.getAPKExpansionZipFile(this.getApplicationContext(), 1, 0);
                for (ZipResourceFile.ZipEntryRO entry : imageArchive.getAllEntries()) {
                    if (entry != null && entry.mUncompressedLength != 0 && entry.mFileName != null) {
                        String directory = AartiApp.getCurrentAarti().getImageFolder() + "/";
                        if (entry.mFileName.startsWith(directory)) {
                            imagePaths.add(entry.mFileName);
                        }
                        directory = AartiApp.getCurrentAarti().getBackgroundPrefix();
                        if (entry.mFileName.startsWith(directory)) {
                            InputStream stream = null;
                            try {
                                stream = imageArchive.getInputStream(entry.mFileName);
                                Drawable image = Drawable.createFromStream(stream, "src");
                                // setBackground exists only from JELLY_BEAN, so older releases use
                                // the deprecated setBackgroundDrawable.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                                    rootLayout.setBackgroundDrawable(image);
                                else
                                    rootLayout.setBackground(image);
                            } catch (Exception e) {
                                AartiLogger.logException(TAG, "Error setting background: " + entry.mFileName, e);
                            } finally {
                                if (stream != null) {
                                    try {
                                        stream.close();
                                    } catch (Exception e) {
                                        AartiLogger.logException(TAG, "Error closing inputstream", e);
                                    }
                                }
                            }
                        }
                    }
                }
                imagesLoaded = true;
                playerUi.startProgressUpdates();
            } catch (IOException e) {
                AartiLogger.logException(TAG, "IOException reading pics.", e);
            }
        }
    }

    /**
     * Sets up the font and language spinners for the selected language.
     */
    private void setupSpinners() {
        String languageName = prefs.getString(PrefKey.LANGUAGE_MAIN);
        Script lang = Script.fromName(languageName);

        fontNames.clear();
        fontNames.addAll(Font.namesForScript(lang, systemFontForAll));

        fontAdapter = new ArrayAdapter(this, R.layout.simple_spinner_item, fontNames);
        fontAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        fontSpinner.setAdapter(fontAdapter);
        fontSpinner.setOnItemSelectedListener(new FontSelectedListener(this));
        String previousFontName = prefs.getString(PrefKey.FONT_NAME_MAIN);
        int position = fontAdapter.getPosition(previousFontName);
        // A saved font that is not in the new list falls back to the last font. For example, with
        // three fonts and an unknown saved name, position becomes 2. With an empty list, position
        // stays -1, nothing is selected, and applyFont is still called with the saved name.
        if (position < 0 && fontNames.size() > 0) {
            position = fontNames.size() - 1; //Select last font by default
            previousFontName = fontNames.get(position);
        }
        // setSelection with false skips the selection animation.
        if (position >= 0)
            fontSpinner.setSelection(position, false);
        applyFont(previousFontName, false);

        //noinspection unchecked
        scriptAdapter = new ArrayAdapter(this, R.layout.simple_spinner_item, Script.getDisplayNames());
        scriptAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        languageSpinner.setAdapter(scriptAdapter);
        languageSpinner.setOnItemSelectedListener(new ScriptSelectedListener(this));
        languageSpinner.setSelection(scriptAdapter.getPosition(languageName), false);
        // Lyrics are reloaded here so that a script change made through the key sequence also
        // refreshes the list.
        lyricsLoader.loadLyrics(Script.fromName(languageName), getApplicationContext(), false);
        playerUi.refreshLyrics();
        lyricsAdapter.notifyDataSetChanged();
    }

    /**
     * A negative time from nextSubtitleTime means there is no later line, so the player moves on
     * to the next aarti. Otherwise the line is highlighted at once. The service is sought only
     * when it is bound and prepared; in the other case the seek bar and the preview move instead.
     */
    private void nextSubtitle() {
        int newTime = seekBar.getProgress();
        newTime = lyricsLoader.nextSubtitleTime(newTime);
        if (newTime >= 0) {
            int position = lyricsLoader.indexAt(newTime);
            lyricsAdapter.setHighlightedPosition(position);
            if (serviceBound && audioService.isPrepared()) {
                audioService.seekTo(newTime);
                playerUi.startProgressUpdates();
            } else {
                seekBar.setProgress(newTime);
                playerUi.sendSeekPreview(newTime);
            }
        } else {
            AartiApp.nextAarti(this);
            changeLanguage();
        }
    }

    /**
     * Mirrors nextSubtitle. A negative result steps back to the previous aarti and reloads it
     * through changeLanguage.
     */
    private void previousSubtitle() {
        int newTime = seekBar.getProgress();
        newTime = lyricsLoader.previousSubtitleTime(newTime);
        if (newTime >= 0) {
            int position = lyricsLoader.indexAt(newTime);
            lyricsAdapter.setHighlightedPosition(position);
            if (serviceBound && audioService.isPrepared()) {
                audioService.seekTo(newTime);
                playerUi.startProgressUpdates();
            } else {
                seekBar.setProgress(newTime);
                playerUi.sendSeekPreview(newTime);
            }
        } else {
            AartiApp.previousAarti(this);
            changeLanguage();
        }
    }

    /**
     * Unbinding before binding forces a fresh connection even if one is already held. Nothing
     * happens between onPause and onResume, although playOnConnect stays raised.
     */
    private void resumePlayback() {
        if (!paused) {
            unbindAudio();
            bindAudio();
        }
    }

    /**
     * showPlay true means playback is stopped, so the screen may sleep. The pause icon keeps the
     * screen on.
     */
    void setPlayIcon(boolean showPlay) {
        if (showPlay)
            playPauseButton.setImageResource(R.drawable.ic_action_play_over_video);
        else
            playPauseButton.setImageResource(R.drawable.ic_action_pause_over_video);
        playerUi.setKeepScreenOn(!showPlay);
    }

    /**
     * Progress is saved only when not playing. While the service plays, the position is taken from
     * it rather than from the saved state.
     */
    private void saveProgress(Bundle outState) {
        if (!(serviceBound && audioService.isPlaying())) {
            outState.putInt("progress", seekBar.getProgress());
            outState.putInt("progressMax", seekBar.getMax());
        }
    }

    /**
     * Missing keys default to a maximum of 100 and progress 0. Runs at the end of onCreate, after
     * playerUi and the views exist.
     */
    private void restoreProgress(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            int max = savedInstanceState.getInt("progressMax", 100);
            seekBar.setMax(max);
            totalTimeText.setText(AartiUtils.formatTime(max));
            int progress = savedInstanceState.getInt("progress", 0);
            seekBar.setProgress(progress);
            currentTimeText.setText(AartiUtils.formatTime(progress));
            playerUi.startProgressUpdates();
        }
    }

    /**
     * Every touch anywhere on the screen counts as use and shows the controls, before the touched
     * view handles the event.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        playerUi.onControlsShown();
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Unpinning sends SCHEDULE_HIDE at once, so the bar starts its hide countdown without waiting
     * for another touch.
     */
    void updatePinIcon() {
        if (prefs.getBoolean(PrefKey.MEDIA_BAR_PIN)) {
            pinButton.setBackgroundResource(R.drawable.oval_black);
        } else {
            pinButton.setBackgroundResource(R.drawable.oval_gray);
            playerUi.sendMessageNow(PlayerHandler.SCHEDULE_HIDE);
        }
    }

    void refreshPlayIcon() {
        if (serviceBound && audioService.isPlaying())
            setPlayIcon(false);
        else
            setPlayIcon(true);
    }

    void hideMediaBar() {
        if (!animating && started) {
            animating = true;
            mediaBar.startAnimation(slideOutAnimation);
        }
    }

    public boolean isMediaBarPinned() {
        return prefs.getBoolean(PrefKey.MEDIA_BAR_PIN);
    }

    void showMediaBar() {
        if (!animating && !started) {
            animating = true;
            mediaBar.startAnimation(slideInAnimation);
        }
    }

    void togglePin() {
        prefs.setValue(PrefKey.MEDIA_BAR_PIN, !prefs.getBoolean(PrefKey.MEDIA_BAR_PIN));
        updatePinIcon();
    }

    /**
     * The service reports that the player was released, so the binding is dropped as well.
     */
    @Override
    public void onPlaybackReleased() {
        unbindAudio();
    }

    /**
     * Both paths finish the activity. When audio is playing, only a toast is shown, and onStop
     * then unbinds without stopping playback. Otherwise progress returns to 0.
     */
    @Override
    public void onBackPressed() {
        if (serviceBound && audioService.isPlaying())
            Toast.makeText(this, getString(R.string.back_button_message), Toast.LENGTH_LONG).show();
        else
            seekBar.setProgress(0);
        finish();
    }

    /**
     * Views other than the two bells add nothing but still cause the sequence to be checked again.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bell_left:
                keySequence.add('L');
                break;
            case R.id.bell_right:
                keySequence.add('R');
                break;
        }
        handleKeySequence();
    }

    public void onClickFontBar(View v) {
        switch (v.getId()) {
            case R.id.font_size_decrease:
                lyricsAdapter.decreaseFontSize();
                break;
            case R.id.font_size_reset:
                lyricsAdapter.resetFontSize();
                Toast.makeText(this, R.string.font_size_reset, Toast.LENGTH_SHORT).show();
                break;
            case R.id.font_size_increase:
                lyricsAdapter.increaseFontSize();
                break;
        }
    }

    /**
     * With SUBTITLE_JUMP on, previous and next move by lyric line and roll over to the adjacent
     * aarti only at the ends. With it off, they switch aarti directly.
     */
    public void onClickMediaPlayerButton(View v) {
        switch (v.getId()) {
            case R.id.button_previous:
                if (prefs.getBoolean(PrefKey.SUBTITLE_JUMP))
                    previousSubtitle();
                else {
                    AartiApp.previousAarti(this);
                    changeLanguage();
                }
                break;
            case R.id.button_next:
                if (prefs.getBoolean(PrefKey.SUBTITLE_JUMP))
                    nextSubtitle();
                else {
                    AartiApp.nextAarti(this);
                    changeLanguage();
                }
                break;
            case R.id.button_pin:
                togglePin();
                break;
            case R.id.button_play_pause:
                setPlaying(!(serviceBound && audioService.isPlaying()));
                break;
            case R.id.button_rewind:
                rewind();
                break;
            case R.id.button_fast_forward:
                fastForward();
                break;
        }
    }

    /**
     * runOnUiThread runs the rate dialog work on the UI thread, whatever thread reports
     * completion.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        runOnUiThread(new RateDialogRunnable(this));
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_player);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
        settingsLayout = (LinearLayout) findViewById(R.id.linear_settings);
        rootLayout = (LinearLayout) findViewById(R.id.layout_root);
        seekBar = (SeekBar) findViewById(R.id.seekbar_mediaplayer);
        lyricsList = (ListView) findViewById(R.id.listLyrics);
        currentTimeText = (TextView) findViewById(R.id.text_time_current);
        totalTimeText = (TextView) findViewById(R.id.text_time_total);
        playPauseButton = (ImageView) findViewById(R.id.button_play_pause);
        stopButton = (ImageView) findViewById(R.id.button_stop);
        mediaBar = (LinearLayout) findViewById(R.id.media_bar);
        pinButton = (ImageView) findViewById(R.id.button_pin);
        saiImage = (ImageView) findViewById(R.id.image_sai);
        saiImage2 = (ImageView) findViewById(R.id.image_sai_2);
        imageSwitcher = (ViewSwitcher) findViewById(R.id.image_switcher);
        imageContainer = findViewById(R.id.image_container);
        bellLeftImage = (ImageView) findViewById(R.id.bell_left);
        bellRightImage = (ImageView) findViewById(R.id.bell_right);
        roseLeftImage = (ImageView) findViewById(R.id.rose_left);
        roseRightImage = (ImageView) findViewById(R.id.rose_right);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerList = (ListView) findViewById(R.id.left_drawer);
        fontSpinner = (Spinner) findViewById(R.id.spinner_font);
        languageSpinner = (Spinner) findViewById(R.id.spinner_language);
        saiImage.setImageBitmap(AartiUtils.decorateWithFrame(R.drawable.sai_stone, this));
        lyricsLoader = new LyricsLoader(this);
        prefs = new AppPreferences(this);
        playerUi = new PlayerHandler(this);
        AartiUtils.populateAartis();
        AartiApp.loadCurrentIndex(this);
        ArrayList list = new ArrayList();
        list.addAll(Arrays.asList(getResources().getStringArray(R.array.aarti_list)));
        // The drawer list uses fixed white text in one font, with no font scaling, whatever script
        // is chosen for the lyrics.
        aartiListAdapter = new LyricsAdapter(this, R.layout.simple_list_item, R.id.text1, list);
        aartiListAdapter.setFontScaleDisabled(true);
        aartiListAdapter.setTextColor(Color.WHITE);
        aartiListAdapter.setTypeface(Font.SANSKRIT_2003.getTypeface(this));
        aartiListAdapter.setHighlightedPosition(prefs.getInt(PrefKey.CURRENT_AARTI));
        drawerList.setAdapter(aartiListAdapter);
        drawerList.setOnItemClickListener(new AartiItemClickListener(this));
        drawerToggle = new AartiDrawerToggle(this, this, drawerLayout,
                R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.setDrawerListener(drawerToggle);
        mediaBar.setOnTouchListener(new PlayerTouchListener(this));
        seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
        swingLeftAnimation = AnimationUtils.loadAnimation(this, R.anim.swing_left);
        swingRightAnimation = AnimationUtils.loadAnimation(this, R.anim.swing_right);
        fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        slideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_out_below);
        slideOutAnimation.setAnimationListener(new HideAnimationListener(this));
        slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in_below);
        slideInAnimation.setAnimationListener(new ShowAnimationListener(this));
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
        systemFontForAll = prefs.getBoolean(PrefKey.ENABLE_SYSTEM_FOR_ALL) || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
        restoreProgress(savedInstanceState);
    }

    /**
     * The stored value is the forced one, so from JELLY_BEAN_MR2 onward true is always saved.
     */
    private void setSystemFontEnabled(boolean enabled) {
        systemFontForAll = enabled || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
        prefs.setValue(PrefKey.ENABLE_SYSTEM_FOR_ALL, systemFontForAll);
    }

    /**
     * Besides setting the check marks, this applies the saved visibility of the font settings,
     * decorations and images to the views. setDecorationHidden also restarts the decoration
     * animations and writes its preference again.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.settings, menu);
        menu.findItem(R.id.action_show_reading_view).setVisible(true);

        MenuItem item = menu.findItem(R.id.action_hide_font_settings);
        boolean hide = prefs.getBoolean(PrefKey.HIDE_FONT_SETTINGS_MAIN);
        item.setChecked(hide);
        settingsLayout.setVisibility(hide ? View.GONE : View.VISIBLE);
        item.setVisible(true);

        item = menu.findItem(R.id.action_hide_decoration);
        hide = prefs.getBoolean(PrefKey.HIDE_DECORATION);
        item.setChecked(hide);
        setDecorationHidden(hide);
        item.setVisible(true);

        item = menu.findItem(R.id.action_hide_images);
        item.setChecked(prefs.getBoolean(PrefKey.HIDE_IMAGES_MAIN));
        imageContainer.setVisibility(item.isChecked() ? View.GONE : View.VISIBLE);
        item.setVisible(true);

        item = menu.findItem(R.id.action_ff_rew_constant);
        item.setChecked(prefs.getBoolean(PrefKey.FF_REW_CONSTANT));
        item.setVisible(true);

        item = menu.findItem(R.id.action_subtitle_jump);
        item.setChecked(prefs.getBoolean(PrefKey.SUBTITLE_JUMP));
        item.setVisible(true);

        item = menu.findItem(R.id.action_actionbar_subtitle);
        item.setChecked(prefs.getBoolean(PrefKey.ACTIONBAR_SUBTITLE));
        item.setVisible(true);

        menu.findItem(R.id.action_menu_settings).setVisible(true);
        menu.findItem(R.id.action_menu_info).setVisible(true);
        menu.findItem(R.id.action_info).setVisible(true);
        menu.findItem(R.id.action_rate_me).setVisible(true);
        menu.findItem(R.id.action_share).setVisible(true);
        menu.findItem(R.id.action_pronunciation).setVisible(true);
        // The old-Android toast option is shown only below JELLY_BEAN_MR2.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            item = menu.findItem(R.id.action_hide_old_android_toast);
            item.setVisible(true);
            item.setChecked(prefs.getBoolean(PrefKey.HIDE_OLD_ANDROID_TOAST));
        }
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue = true;

        // The drawer toggle gets the first chance at the item. Checkable items are flipped before
        // the switch, so each case reads the new state from item.isChecked().
        if (!drawerToggle.onOptionsItemSelected(item)) {
            if (item.isCheckable())
                item.setChecked(!item.isChecked());

            switch (item.getItemId()) {
                case R.id.action_pronunciation:
                    InfoActivity.show(Html.fromHtml(AartiUtils.readAssetText("info/pronunciation_temp.html", this)), this);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    break;
                case R.id.action_share:
                    shareApp();
                    break;
                case R.id.action_rate_me:
                    AartiUtils.openStoreListing(this);
                    break;
                case R.id.action_info:
                    InfoActivity.show(Html.fromHtml(AartiUtils.readAssetText("info/description_temp.html", this)), this);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    break;
                case R.id.action_subtitle_jump:
                    prefs.setValue(PrefKey.SUBTITLE_JUMP, item.isChecked());
                    break;
                case R.id.action_ff_rew_constant:
                    prefs.setValue(PrefKey.FF_REW_CONSTANT, item.isChecked());
                    break;
                case R.id.action_actionbar_subtitle:
                    prefs.setValue(PrefKey.ACTIONBAR_SUBTITLE, item.isChecked());
                    playerUi.startProgressUpdates();
                    break;
                case R.id.action_hide_images:
                    imageContainer.setVisibility(item.isChecked() ? View.GONE : View.VISIBLE);
                    prefs.setValue(PrefKey.HIDE_IMAGES_MAIN, item.isChecked());
                    break;
                case R.id.action_hide_decoration:
                    setDecorationHidden(item.isChecked());
                    break;
                case R.id.action_hide_font_settings:
                    settingsLayout.setVisibility(item.isChecked() ? View.GONE : View.VISIBLE);
                    prefs.setValue(PrefKey.HIDE_FONT_SETTINGS_MAIN, item.isChecked());
                    break;
                case R.id.action_hide_old_android_toast:
                    prefs.setValue(PrefKey.HIDE_OLD_ANDROID_TOAST, item.isChecked());
                    break;
                case R.id.action_show_reading_view:
                    Intent in = new Intent(this, AartiReadActivity.class);
                    startActivity(in);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    break;
                default:
                    AartiLogger.info(TAG, "Unhandled menu item consumed : " + item.getTitle());
                    // Returning false lets other handlers process an item this method does not
                    // know.
                    returnValue = false;
            }
        }
        return returnValue;
    }

    /**
     * Open dialogs are cancelled and dropped because their window belongs to this activity.
     * Progress messages stop while the activity is not in front.
     */
    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
            dialog = null;
        }
        if (activeDialog != null && activeDialog.isShowing()) {
            activeDialog.cancel();
            activeDialog = null;
        }
        playerUi.cancelProgressMessages();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerToggle.syncState();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        playerUi.startProgressUpdates();
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        playerUi.startProgressUpdates();
    }

    /**
     * The expansion archive lives on external storage. If storage is not mounted, the screen shows
     * a message and finishes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        paused = false;

        String sdState = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(sdState)) {
            Toast.makeText(this, R.string.media_unavailable, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        saveProgress(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * The footer, added on the first start, is one third of the screen height, so the last lyric
     * lines can scroll up to the highlighted area. The seek bar starts disabled, and the lyrics
     * adapter is rebuilt on every start.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onStart() {
        super.onStart();
        seekBar.setEnabled(false);
        if (lyricsList.getFooterViewsCount() == 0) {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            TextView footer = new TextView(this);
            footer.setHeight(metrics.heightPixels / 3);
            LinearLayout container = new LinearLayout(this);
            container.addView(footer);
            lyricsList.addFooterView(container);
        }
        // A new adapter is built over the loader's lines every time the activity starts.
        lyricsAdapter = new LyricsAdapter(this, R.layout.simple_list_item, R.id.text1, lyricsLoader.getLines());
        lyricsList.setAdapter(lyricsAdapter);
        scrollListener = new ListScrollListener(this);
        lyricsList.setOnScrollListener(scrollListener);
        // Binding, picture loading and spinner setup happen here and not in onCreate. onStop
        // undoes the binding and the listeners, so they must be redone on each start.
        bindAudio();
        loadPictures();
        updatePinIcon();
        setupSpinners();
        refreshPlayIcon();
        playerUi.startProgressUpdates();
        setDecorationHidden(prefs.getBoolean(PrefKey.HIDE_DECORATION));
        mediaBar.setVisibility(View.VISIBLE);
        // started is set after the bar is made visible, and animating is cleared so the next show
        // or hide can run.
        started = true;
        animating = false;
        playerUi.onControlsShown();
        playerUi.startProgressUpdates();
    }

    /**
     * The spinner and scroll listeners are removed so no callbacks arrive while stopped, and
     * setupSpinners sets them again in onStart. Playing audio is only unbound, leaving it running
     * in the service. Idle audio is stopped, released and unbound through stopAudio(true).
     */
    @Override
    protected void onStop() {
        super.onStop();
        fontName = null;
        fontSpinner.setOnItemSelectedListener(null);
        languageSpinner.setOnItemSelectedListener(null);
        scrollListener = null;
        lyricsList.setOnScrollListener(null);
        seekBar.setEnabled(false);
        if (serviceBound) {
            if (audioService.isPlaying())
                unbindAudio();
            else
                stopAudio(true);
        }
    }

    /**
     * progressCallback is passed to releasePlayer, and when it is true the service is also
     * unbound. changeLanguage passes false to keep the binding for the next track. An
     * IllegalStateException from the service is logged rather than thrown.
     */
    private void stopAudio(boolean progressCallback) {
        try {
            setPlayIcon(true);
            if (serviceBound) {
                audioService.releasePlayer(progressCallback);
                if (progressCallback)
                    unbindAudio();
            }
        } catch (IllegalStateException e) {
            AartiLogger.logException(TAG, "Stop Media error?", e);
        }
    }
}
