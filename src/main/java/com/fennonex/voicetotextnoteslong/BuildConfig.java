package com.fennonex.voicetotextnoteslong;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
