package com.mireno.xinduoda;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
