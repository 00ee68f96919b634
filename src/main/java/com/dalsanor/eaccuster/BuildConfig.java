package com.dalsanor.eaccuster;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
