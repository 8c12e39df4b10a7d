package com.soltetra.countingdots.android;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
