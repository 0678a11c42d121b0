/*
 * Holds the app's custom permission name as a single string constant.
 */
package com.pritetro.android;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.pritetro.android.permission.JPUSH_MESSAGE";
  }
}
