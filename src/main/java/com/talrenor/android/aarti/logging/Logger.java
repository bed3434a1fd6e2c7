package com.talrenor.android.aarti.logging;

import android.util.Log;

/**
 * Log only errors and exceptions; info and debug are deliberate no-ops. This class is
 * package-private, so other packages reach these static methods through AartiLogger.
 */
class Logger {

  /**
   * Forwards to Log.e with the stack trace attached.
   */
  public static void logException( String tag, String msg, Throwable tr ) {
    Log.e( tag, msg, tr );
  }
  
  public static void logError( String tag, String msg ) {
    Log.e( tag, msg );
  }
  
  // Informational messages are not logged
  public static void info( String tag, String msg ) {
  }
  
  // Warnings are not logged
  public static void warn( String tag, String msg ) {
  }
  
  // Debug messages are not logged
  public static void debug( String tag, String msg ) {
  }
}
