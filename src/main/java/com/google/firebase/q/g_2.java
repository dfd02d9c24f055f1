package com.google.firebase.q;

import java.util.Objects;

/** One library entry of the user agent: a library name and its version. */
public final class g_2 {
  private final String a;
  private final String b;

  private g_2(String a, String b) {
    this.a = a;
    this.b = b;
  }

  static g_2 a(String name, String version) {
    return new g_2(name, version);
  }

  /** The library name. */
  public String b() {
    return a;
  }

  /** The library version. */
  public String c() {
    return b;
  }

  /** Two entries with the same name and version are one entry of a set. */
  @Override
  public boolean equals(Object o) {
    if (!(o instanceof g_2)) {
      return false;
    }
    g_2 other = (g_2) o;
    return a.equals(other.a) && b.equals(other.b);
  }

  @Override
  public int hashCode() {
    return Objects.hash(a, b);
  }
}
