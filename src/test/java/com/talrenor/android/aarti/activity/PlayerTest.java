package com.talrenor.android.aarti.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupMenu;

import com.talrenor.android.aarti.AartiApp;
import com.talrenor.android.aarti.AartiUtils;
import com.talrenor.android.aarti.AppPreferences;
import com.talrenor.android.aarti.Font;
import com.talrenor.android.aarti.Host;
import com.talrenor.android.aarti.PrefKey;
import com.talrenor.android.aarti.Script;
import com.talrenor.android.aarti.service.AartiAudioService;
import com.talrenor.android.aarti.shirdi.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
	Application app;
	ActivityController<AartiPlayerActivity> controller;
	AartiPlayerActivity player;
	AppPreferences prefs;

	@Before
	public void startPlayer() throws Exception {
		app = RuntimeEnvironment.getApplication();
		Host.start(app);
		Host.layExpansionFile(app);
		controller = Robolectric.buildActivity(AartiPlayerActivity.class).setup();
		player = controller.get();
		prefs = new AppPreferences(app);
		idle(0);
	}

	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	void click(int id) {
		player.findViewById(id).performClick();
		idle(0);
	}

	/** Plays the drawer's slide frame by frame, as drawing would. */
	void frames() {
		for (int i = 0; i < 60; i++) {
			idle(16);
			player.drawerLayout.computeScroll();
		}
	}

	static Menu menu(android.app.Activity activity) {
		Menu menu = new PopupMenu(activity, activity.getWindow().getDecorView()).getMenu();
		activity.onCreateOptionsMenu(menu);
		return menu;
	}

	String line(int index) {
		return player.lyricsAdapter.getItem(index).toString();
	}

	@Test
	public void drawerSwitchesAarti() {
		assertEquals(4, player.drawerList.getAdapter().getCount());
		player.drawerLayout.openDrawer(player.drawerList);
		frames();
		player.drawerList.performItemClick(null, 2, 2);
		frames();
		assertEquals(2, AartiApp.getCurrentIndex());
		assertEquals("sanj jhali dip lava", line(0));
		assertEquals(AartiUtils.formatTime(1322548), player.totalTimeText.getText().toString());
	}

	@Test
	public void playPauseAndBackgroundPlayback() {
		click(R.id.button_play_pause);
		AartiAudioService service = AartiPlayerActivity.audioService;
		assertTrue(service.isPlaying());
		assertTrue((player.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		click(R.id.button_play_pause);
		assertFalse(service.isPlaying());
		assertEquals(0, player.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		click(R.id.button_play_pause);
		player.onBackPressed();
		controller.pause().stop();
		assertEquals(app.getString(R.string.back_button_message), ShadowToast.getTextOfLatestToast());
		assertFalse(player.serviceBound);
		assertTrue(service.isPlaying());
	}
}
