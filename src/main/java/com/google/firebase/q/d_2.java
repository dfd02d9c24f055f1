package com.google.firebase.q;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;
import com.google.firebase.platforminfo.UserAgentPublisher;

import java.util.Iterator;
import java.util.Set;

/** Default implementation of {@link UserAgentPublisher}. */
public class d_2 implements UserAgentPublisher {
  private final String a;
  private final e_2 b;

  /**
   * The set is joined once here, so entries added to the set later never reach the static part of
   * the string.
   */
  d_2(Set<g_2> set, e_2 b) {
    this.a = d(set);
    this.b = b;
  }

  /**
   * Declares a component for UserAgentPublisher that depends on every registered g_2 entry, read as a set when
   * the container builds it.
   */
  public static Component<UserAgentPublisher> b() {
    Component.Builder builder = Component.builder(UserAgentPublisher.class);
    builder.add(Dependency.setOf(g_2.class));
    builder.factory(
        container ->
            new d_2(
                container.setOf(g_2.class), e_2.a()));
    return builder.build();
  }

  /** Joins each entry as "b/c", separated by spaces. */
  private static String d(Set<g_2> set) {
    StringBuilder builder = new StringBuilder();
    Iterator<g_2> iterator = set.iterator();
    while (iterator.hasNext()) {
      g_2 entry = iterator.next();
      builder.append(entry.b()).append('/').append(entry.c());
      if (iterator.hasNext()) {
        builder.append(' ');
      }
    }
    return builder.toString();
  }

  @Override
  public String getUserAgent() {
    // The set from b.b() is read again on every call, so its entries can change between calls,
    // unlike the fixed part.
    if (b.b().isEmpty()) {
      return a;
    } else {
      // A single space goes between the two parts only when the second one is not empty, so no
      // stray space is added.
      return a + " " + d(b.b());
    }
  }
}
