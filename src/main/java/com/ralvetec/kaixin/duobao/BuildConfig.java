package com.ralvetec.kaixin.duobao;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
