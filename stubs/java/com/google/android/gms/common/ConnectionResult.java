/* Stand-in for Google Play services' ConnectionResult (a host program on the device that can't be had here): the one constant the app reads. */
package com.google.android.gms.common;

/**
 * Only two result codes exist here; the library's class also carries an error code and its
 * resolution.
 */
public class ConnectionResult {
  public static final int SUCCESS = 0;
  public static final int SERVICE_MISSING = 1;
}
