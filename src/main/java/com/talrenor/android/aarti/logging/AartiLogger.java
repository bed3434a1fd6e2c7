/*
 * Public subclass that exposes the package-private Logger's static methods to other packages.
 */
package com.talrenor.android.aarti.logging;

public class AartiLogger extends Logger {

}
