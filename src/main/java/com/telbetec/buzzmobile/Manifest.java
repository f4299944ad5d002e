/*
 * Holds the name of the app's C2D_MESSAGE custom permission as a constant.
 */
package com.telbetec.buzzmobile;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.telbetec.MobiBuZZ.permission.C2D_MESSAGE";
  }
}
