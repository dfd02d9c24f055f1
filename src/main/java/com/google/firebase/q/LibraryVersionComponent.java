package com.google.firebase.q;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

/**
 * Creates components that register a {@link LibraryVersion} entry.
 */
public class LibraryVersionComponent {

    /**
     * Builds a component that always yields the same fixed entry, so nothing is read from the
     * container.
     */
    public static Component<?> create(String name, String value) {
        return Component.intoSet(LibraryVersion.create(name, value), LibraryVersion.class);
    }

    /**
     * Creates a component whose second value is read from the {@link android.content.Context}.
     */
    public static Component<?> fromContext(
            String name, VersionExtractor<Context> extractor) {
        // The entry is read from the Context only when the container builds the component, not
        // when this method runs.
        Component.Builder builder = Component.intoSetBuilder(LibraryVersion.class);
        builder.add(Dependency.required(Context.class));
        builder.factory(
                container ->
                        LibraryVersion.create(
                                name, extractor.extract(container.get(Context.class))));
        return builder.build();
    }

    /**
     * Reads a string from a value of {@code T}.
     */
    public interface VersionExtractor<T> {
        /**
         * Called once, when the container builds the entry, with the Context taken from the
         * container.
         */
        String extract(T source);
    }
}
