package telbero.ZipRSS;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
