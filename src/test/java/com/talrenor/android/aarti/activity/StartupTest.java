/*
 * Launches the expansion downloader activity under Robolectric and follows where it leads. It
 * covers an expansion file already laid, unmounted storage, a download that the download service
 * always ends unlicensed, a mobile network that needs the user's consent, and a completed
 * download. Host.start runs before each test.
 */
package com.talrenor.android.aarti.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.talrenor.android.aarti.Host;
import com.talrenor.android.aarti.shirdi.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The launcher: the expansion file present, storage unmounted, and the download through the
 * stand-in of Google Play.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {
	Application app;

	@Before
	public void startHost() {
		app = RuntimeEnvironment.getApplication();
		Host.start(app);
	}

	/**
	 * Idling after setup lets the work queued at startup run before the caller checks the
	 * launcher.
	 */
	ExpansionDownloaderActivity launch() {
		ExpansionDownloaderActivity launcher = Robolectric.buildActivity(ExpansionDownloaderActivity.class).setup().get();
		Host.idle(0);
		return launcher;
	}

	/**
	 * Shared with ReadingTest to read a TextView's text by id.
	 */
	static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void guidesOnTheFirstTwoStartsThenThePlayer() throws Exception {
		// App state carries across the three launches: the first shows the pronunciation guide,
		// the second a notice containing "disabled", the third goes straight to the player.
		Host.layExpansionFile(app);
		assertTrue(launch().isFinishing());
		InfoActivity guide = (InfoActivity) Host.startNext(app);
		assertTrue(text(guide, R.id.text_info).startsWith("Pronunciation guide"));
		guide.onBackPressed();
		assertTrue(Host.startNext(app) instanceof AartiPlayerActivity);

		launch();
		InfoActivity notice = (InfoActivity) Host.startNext(app);
		assertTrue(text(notice, R.id.text_info).contains("disabled"));
		notice.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(android.R.id.home));
		assertTrue(notice.isFinishing());
		assertTrue(Host.startNext(app) instanceof AartiPlayerActivity);

		launch();
		assertTrue(Host.startNext(app) instanceof AartiPlayerActivity);
	}

	@Test
	public void unmountedStorageRetriesWithOk() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		ExpansionDownloaderActivity launcher = launch();
		assertEquals(app.getString(R.string.media_unavailable), text(launcher, R.id.infoText));
		assertEquals(View.GONE, launcher.dashboardView.getVisibility());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Host.layExpansionFile(app);
		// Once storage is mounted and the file is laid, the pause button acts as retry and the
		// launcher finishes into the first-start guide.
		launcher.pauseButton.performClick();
		assertTrue(launcher.isFinishing());
		assertTrue(Host.startNext(app) instanceof InfoActivity);
	}

	@Test
	public void downloadEndsUnlicensedAndOkCloses() throws Exception {
		// No file is laid, so startDownloadServiceIfRequired starts the service, whose licence
		// check ends at state 15, the unlicensed text.
		ExpansionDownloaderActivity launcher = launch();
		assertEquals(app.getString(R.string.state_failed_unlicensed), text(launcher, R.id.statusText));
		assertEquals(View.GONE, launcher.dashboardView.getVisibility());
		assertEquals(app.getString(android.R.string.ok), launcher.pauseButton.getText().toString());
		launcher.pauseButton.performClick();
		assertTrue(launcher.isFinishing());
		assertEquals(null, Host.startNext(app));
	}

	@Test
	public void cellularNetworkAsksBeforeDownloading() {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		// A mobile network without the cellular flag stops the service's first step at state 9,
		// the need-cellular-permission text.
		ExpansionDownloaderActivity launcher = launch();
		assertEquals(app.getString(R.string.state_paused_need_cellular_permission), text(launcher, R.id.statusText));
		assertEquals(View.VISIBLE, launcher.cellularApprovalView.getVisibility());
		assertEquals(app.getString(R.string.text_button_resume), launcher.pauseButton.getText().toString());
		// Resume alone changes nothing: step sets state 9 again and setState sends no message for
		// an unchanged state.
		launcher.pauseButton.performClick();
		Host.idle(0);
		assertEquals(app.getString(R.string.state_paused_need_cellular_permission), text(launcher, R.id.statusText));

		launcher.findViewById(R.id.wifiSettingsButton).performClick();
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
		// Allowing cellular lets step past the network check, to state 2 and at once to 15.
		launcher.findViewById(R.id.resumeOverCellular).performClick();
		Host.idle(0);
		assertEquals(app.getString(R.string.state_failed_unlicensed), text(launcher, R.id.statusText));
	}

	@Test
	public void completedDownloadGoesOnToThePlayer() throws Exception {
		ExpansionDownloaderActivity launcher = launch();
		Host.layExpansionFile(app);
		// AsyncTasks run inline, so work after the completed state is done before the checks.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// State 5 is completed in Helpers' table; the service here never reaches it, so the client
		// is called directly.
		launcher.onDownloadStateChanged(5);
		Host.idle(0);
		assertTrue(launcher.isFinishing());
		assertTrue(Host.startNext(app) instanceof InfoActivity);
		// The launcher is finishing, yet its destroyed flag is still false.
		assertFalse(launcher.destroyed);
	}
}
