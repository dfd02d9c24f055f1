package com.google.firebase.q;

import java.util.HashSet;
import java.util.Set;

/** The process-wide registry of {@link g_2} entries, read by {@link d_2} on every call. */
public class e_2 {
  private static final e_2 c = new e_2();
  private final Set<g_2> d = new HashSet<>();

  public static e_2 a() {
    return c;
  }

  /** A copy of the entries registered so far. */
  synchronized Set<g_2> b() {
    return new HashSet<>(d);
  }
}
