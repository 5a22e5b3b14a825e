/*
 * Exposes the app's custom permission name as a compile-time string constant.
 */
package com.ixsario.roucaishen;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.ixsario.roucaishen.permission.JPUSH_MESSAGE";
  }
}
