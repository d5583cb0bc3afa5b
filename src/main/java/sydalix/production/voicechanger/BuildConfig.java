package sydalix.production.voicechanger;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
