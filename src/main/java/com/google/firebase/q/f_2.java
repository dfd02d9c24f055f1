package com.google.firebase.q;

import androidx.annotation.Nullable;

import f.a;

public final class f_2 {
    /** Returns null when the class holding the version is not on the classpath. */
    @Nullable
    public static String a() {
        // Reading the field loads class f.a, so if that class is missing the error surfaces here
        // and is turned into null.
        try {
            return a.o.toString();
        } catch (NoClassDefFoundError e) {
            return null;
        }
    }
}
