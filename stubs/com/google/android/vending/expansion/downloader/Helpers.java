/*
 * Stand-in for Google Play's expansion downloader library (its licence check always refuses).
 * Helpers: state texts, speed, time and progress texts, expansion file names and
 * the check of a file in the obb folder.
 */
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class Helpers {

  /** State texts, state 1 first. */
  private static final int[] STATE_TEXTS = { R.string.state_idle, R.string.state_fetching_url,
      R.string.state_connecting, R.string.state_downloading, R.string.state_completed,
      R.string.state_paused_network_unavailable, R.string.state_paused_by_request,
      R.string.state_paused_wifi_disabled_need_cellular_permission,
      R.string.state_paused_need_cellular_permission, R.string.state_paused_wifi_disabled,
      R.string.state_paused_need_wifi, R.string.state_paused_roaming,
      R.string.state_paused_network_setup_failure, R.string.state_paused_sdcard_unavailable,
      R.string.state_failed_unlicensed, R.string.state_failed_fetching_url,
      R.string.state_failed_sdcard_full, R.string.state_failed_cancelled, R.string.state_failed };

  /** The string resource id of a state's text. */
  public static int getDownloaderStringResourceIDFromState(int state) {
    return state >= 1 && state <= STATE_TEXTS.length ? STATE_TEXTS[state - 1] : R.string.state_unknown;
  }

  public static String getSpeedString(float kbPerSecond) {
    return String.format("%.2f", kbPerSecond);
  }

  /** "1:02:05" from an hour on, "02:05" below. */
  public static String getTimeRemaining(long millis) {
    long seconds = millis / 1000;
    if (seconds >= 3600) {
      return String.format("%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
    return String.format("%02d:%02d", seconds / 60, seconds % 60);
  }

  /** "12.34MB/43.00MB" */
  public static String getDownloadProgressString(long progress, long total) {
    return String.format("%.2fMB/%.2fMB", progress / 1048576f, total / 1048576f);
  }

  /** "main.<version>.<packageName>.obb" or "patch.<version>.<packageName>.obb" */
  public static String getExpansionAPKFileName(Context context, boolean isMain, int version) {
    return (isMain ? "main." : "patch.") + version + "." + context.getPackageName() + ".obb";
  }

  /** Whether the obb folder holds fileName of exactly fileSize bytes; deletes it on a mismatch if asked. */
  public static boolean doesFileExist(Context context, String fileName, long fileSize, boolean deleteOnMismatch) {
    File file = new File(getSaveFilePath(context), fileName);
    if (file.exists() && file.length() == fileSize) {
      return true;
    }
    if (deleteOnMismatch) {
      file.delete();
    }
    return false;
  }

  /** The app's obb folder on external storage. */
  static String getSaveFilePath(Context context) {
    return Environment.getExternalStorageDirectory() + "/Android/obb/" + context.getPackageName();
  }
}
