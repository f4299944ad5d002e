/*
 * Data-binding identifiers: _all and data, numbered 0 and 1.
 */
package com.telbetec.buzzmobile;

public class BR {
  public static final int _all = 0;

  public static final int data = 1;
}
