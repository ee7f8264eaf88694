/*
 * Holds a single integer constant, _all, set to zero.
 */
package com.raldeza.android.handwriting;

public class BR {
  public static final int _all = 0;
}
