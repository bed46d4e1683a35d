package com.lanriren.wristsmoniter;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
