package com.drarafen.telescopebigzoomcamera;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
