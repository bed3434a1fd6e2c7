package com.talrenor.android.aarti.service;

import com.google.android.vending.expansion.downloader.DownloaderService;

/**
 * The app's expansion file download service, started and bound by ExpansionDownloaderActivity.
 * The base does all the work.
 */
public class ExpansionDownloaderService extends DownloaderService {
}
