package com.galrelio.rumi;

public final class BuildConfig {
  public final static boolean DEBUG = Boolean.parseBoolean("true");
}
