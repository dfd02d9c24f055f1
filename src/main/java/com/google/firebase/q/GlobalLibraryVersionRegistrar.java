package com.google.firebase.q;

import java.util.HashSet;
import java.util.Set;

/**
 * The process-wide registry of {@link LibraryVersion} entries, read by
 * {@link DefaultUserAgentPublisher} on every call.
 */
public class GlobalLibraryVersionRegistrar {
  private static final GlobalLibraryVersionRegistrar INSTANCE = new GlobalLibraryVersionRegistrar();
  private final Set<LibraryVersion> infos = new HashSet<>();

  public static GlobalLibraryVersionRegistrar getInstance() {
    return INSTANCE;
  }

  /** A copy of the entries registered so far. */
  synchronized Set<LibraryVersion> getRegisteredVersions() {
    return new HashSet<>(infos);
  }
}
