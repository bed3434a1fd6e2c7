package com.talrenor.android.aarti.activity;

/**
 * One expansion file the app needs: main or patch, its version and its size in bytes.
 */
class ExpansionFile {

  final boolean isMain;
  final int version;
  final long fileSize;

  ExpansionFile( boolean isMain, int version, long fileSize ) {
    this.isMain = isMain;
    this.version = version;
    this.fileSize = fileSize;
  }
}
