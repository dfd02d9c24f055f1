package com.google.firebase.q;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;
import com.google.firebase.platforminfo.UserAgentPublisher;

import java.util.Iterator;
import java.util.Set;

/** Default implementation of {@link UserAgentPublisher}. */
public class DefaultUserAgentPublisher implements UserAgentPublisher {
  private final String javaSDKVersionUserAgent;
  private final GlobalLibraryVersionRegistrar gamesSDKRegistrar;

  /**
   * The set is joined once here, so entries added to the set later never reach the static part of
   * the string.
   */
  DefaultUserAgentPublisher(
      Set<LibraryVersion> set, GlobalLibraryVersionRegistrar gamesSDKRegistrar) {
    this.javaSDKVersionUserAgent = toUserAgent(set);
    this.gamesSDKRegistrar = gamesSDKRegistrar;
  }

  /**
   * Declares a component for UserAgentPublisher that depends on every registered LibraryVersion
   * entry, read as a set when the container builds it.
   */
  public static Component<UserAgentPublisher> component() {
    Component.Builder builder = Component.builder(UserAgentPublisher.class);
    builder.add(Dependency.setOf(LibraryVersion.class));
    builder.factory(
        container ->
            new DefaultUserAgentPublisher(
                container.setOf(LibraryVersion.class),
                GlobalLibraryVersionRegistrar.getInstance()));
    return builder.build();
  }

  /** Joins each entry as "name/version", separated by spaces. */
  private static String toUserAgent(Set<LibraryVersion> set) {
    StringBuilder builder = new StringBuilder();
    Iterator<LibraryVersion> iterator = set.iterator();
    while (iterator.hasNext()) {
      LibraryVersion entry = iterator.next();
      builder.append(entry.getLibraryName()).append('/').append(entry.getVersion());
      if (iterator.hasNext()) {
        builder.append(' ');
      }
    }
    return builder.toString();
  }

  @Override
  public String getUserAgent() {
    // The registrar's set is read again on every call, so its entries can change between calls,
    // unlike the fixed part.
    if (gamesSDKRegistrar.getRegisteredVersions().isEmpty()) {
      return javaSDKVersionUserAgent;
    } else {
      // A single space goes between the two parts only when the second one is not empty, so no
      // stray space is added.
      return javaSDKVersionUserAgent + " " + toUserAgent(gamesSDKRegistrar.getRegisteredVersions());
    }
  }
}
