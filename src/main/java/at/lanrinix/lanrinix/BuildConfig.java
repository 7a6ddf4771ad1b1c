package at.lanrinix.lanrinix;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
