package com.fenvalix.fie;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
