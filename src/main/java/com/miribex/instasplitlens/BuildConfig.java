package com.miribex.instasplitlens;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
