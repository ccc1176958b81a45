/*
 * Holds the app's custom permission name as a string constant for code to use.
 */
package com.torrelia.dean.kindergarten;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.torrelia.dean.kindergarten.permission.JPUSH_MESSAGE";
  }
}
