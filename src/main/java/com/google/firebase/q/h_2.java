package com.google.firebase.q;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

/**
 * Creates components that register a {@link g_2} entry.
 */
public class h_2 {

    /**
     * Builds a component that always yields the same fixed entry, so nothing is read from the
     * container.
     */
    public static Component<?> a(String name, String value) {
        return Component.intoSet(g_2.a(name, value), g_2.class);
    }

    /**
     * Creates a component whose second value is read from the {@link android.content.Context}.
     */
    public static Component<?> b(
            String name, a<Context> extractor) {
        // The entry is read from the Context only when the container builds the component, not
        // when this method runs.
        Component.Builder builder = Component.intoSetBuilder(g_2.class);
        builder.add(Dependency.required(Context.class));
        builder.factory(
                container ->
                        g_2.a(
                                name, extractor.a(container.get(Context.class))));
        return builder.build();
    }

    /**
     * Reads a string from a value of {@code T}.
     */
    public interface a<T> {
        /**
         * Called once, when the container builds the entry, with the Context taken from the
         * container.
         */
        String a(T source);
    }
}
