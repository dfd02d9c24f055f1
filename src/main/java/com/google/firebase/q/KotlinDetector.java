package com.google.firebase.q;

import androidx.annotation.Nullable;

import kotlin.KotlinVersion;

public final class KotlinDetector {
    /** Returns null when the class holding the version is not on the classpath. */
    @Nullable
    public static String detectVersion() {
        // Reading the field loads class KotlinVersion, so if that class is missing the error surfaces here
        // and is turned into null.
        try {
            return KotlinVersion.CURRENT.toString();
        } catch (NoClassDefFoundError e) {
            return null;
        }
    }
}
