package com.evtelix;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
