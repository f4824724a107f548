package com.lanveria.ivip.red;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("true");
}
