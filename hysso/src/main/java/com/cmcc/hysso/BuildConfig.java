package com.cmcc.hysso;

public final class BuildConfig {
}
