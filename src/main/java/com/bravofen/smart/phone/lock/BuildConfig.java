package com.bravofen.smart.phone.lock;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
