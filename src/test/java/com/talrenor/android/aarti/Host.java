package com.talrenor.android.aarti;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.talrenor.android.aarti.service.AartiAudioService;
import com.talrenor.android.aarti.service.ExpansionDownloaderService;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Does Android's and Google Play's part for the app under Robolectric, for the start command and
 * the tests alike: mounted storage, the app's services bound when it binds them, the media's
 * length, and the sample expansion file where Google Play puts it.
 */
public final class Host {
	/** The size ExpansionDownloaderActivity.EXPANSION_FILES expects. */
	static final long EXPANSION_SIZE = 45078183L;

	private static Application app;
	private static final Map<String, Service> services = new HashMap<String, Service>();

	private Host() {
	}

	public static void start(Application application) {
		app = application;
		services.clear();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The device is on Wi-Fi.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		bindOnRequest(app, AartiAudioService.class);
		bindOnRequest(app, ExpansionDownloaderService.class);
		// Each aarti's audio is as long as the aarti.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(AartiApp.getCurrentAarti().getDuration(), 0));
	}

	private static void bindOnRequest(Application app, Class<? extends Service> serviceClass) {
		Service service = Robolectric.setupService(serviceClass);
		services.put(serviceClass.getName(), service);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, serviceClass),
				new ComponentName(app, serviceClass), service.onBind(null));
	}

	/**
	 * Zips stubs/expansion/ (entries stored, as Google Play's files are) into main.1.<package>.obb,
	 * padded with one more entry to the expected size.
	 */
	public static File layExpansionFile(Context context) throws IOException {
		String packageName = context.getPackageName();
		File folder = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + packageName);
		folder.mkdirs();
		File obb = new File(folder, "main.1." + packageName + ".obb");
		List<File> files = new ArrayList<File>();
		collect(new File("stubs/expansion"), files);
		int unpadded = zip(files, 0, new ByteArrayOutputStream()).size();
		try (FileOutputStream out = new FileOutputStream(obb)) {
			zip(files, (int) (EXPANSION_SIZE - unpadded), out);
		}
		return obb;
	}

	private static void collect(File file, List<File> files) {
		File[] children = file.listFiles();
		if (children == null) {
			files.add(file);
			return;
		}
		java.util.Arrays.sort(children);
		for (File child : children)
			collect(child, files);
	}

	private static <T extends OutputStream> T zip(List<File> files, int padding, T out) throws IOException {
		ZipOutputStream zip = new ZipOutputStream(out);
		String root = new File("stubs/expansion").getPath() + File.separator;
		for (File file : files)
			store(zip, file.getPath().substring(root.length()).replace(File.separatorChar, '/'), Files.readAllBytes(file.toPath()));
		store(zip, "padding", new byte[padding]);
		zip.finish();
		return out;
	}

	private static void store(ZipOutputStream zip, String name, byte[] data) throws IOException {
		ZipEntry entry = new ZipEntry(name);
		CRC32 crc = new CRC32();
		crc.update(data);
		entry.setMethod(ZipEntry.STORED);
		entry.setSize(data.length);
		entry.setCrc(crc.getValue());
		zip.putNextEntry(entry);
		zip.write(data);
		zip.closeEntry();
	}

	/**
	 * Runs the main looper for millis, first handing the app's services the starts it asked for.
	 */
	public static void idle(long millis) {
		for (Intent start; (start = shadowOf(app).getNextStartedService()) != null; )
			services.get(start.getComponent().getClassName()).onStartCommand(start, 0, 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * Starts what the app asked Android to start last, as Android would: null when it asked for
	 * nothing.
	 */
	public static Activity startNext(Application app) throws ClassNotFoundException {
		idle(0);
		Intent next = shadowOf(app).getNextStartedActivity();
		if (next == null || next.getComponent() == null)
			return null;
		Class<? extends Activity> activityClass = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(activityClass, next).setup().get();
		idle(0);
		return activity;
	}
}
