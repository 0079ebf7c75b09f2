package com.ixmerio.xfinder4personal.picc;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
