package com.google.firebase.q;

import java.util.Objects;

/** One library entry of the user agent: a library name and its version. */
public final class LibraryVersion {
  private final String libraryName;
  private final String version;

  private LibraryVersion(String libraryName, String version) {
    this.libraryName = libraryName;
    this.version = version;
  }

  static LibraryVersion create(String name, String version) {
    return new LibraryVersion(name, version);
  }

  /** The library name. */
  public String getLibraryName() {
    return libraryName;
  }

  /** The library version. */
  public String getVersion() {
    return version;
  }

  /** Two entries with the same name and version are one entry of a set. */
  @Override
  public boolean equals(Object o) {
    if (!(o instanceof LibraryVersion)) {
      return false;
    }
    LibraryVersion other = (LibraryVersion) o;
    return libraryName.equals(other.libraryName) && version.equals(other.version);
  }

  @Override
  public int hashCode() {
    return Objects.hash(libraryName, version);
  }
}
