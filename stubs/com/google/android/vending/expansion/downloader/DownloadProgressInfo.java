/*
 * Stand-in for Google Play's expansion downloader library (its licence check always refuses).
 * DownloadProgressInfo stands for the progress of a download.
 */
package com.google.android.vending.expansion.downloader;

public class DownloadProgressInfo {

  /** Total bytes. */
  public long mOverallTotal;
  /** Bytes downloaded so far. */
  public long mOverallProgress;
  /** Time remaining in milliseconds. */
  public long mTimeRemaining;
  /** Current speed in KB/s. */
  public float mCurrentSpeed;
}
