package galtevio.dronstudy;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
