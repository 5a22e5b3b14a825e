package com.ixsario.roucaishen;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
