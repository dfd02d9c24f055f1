package com.google.firebase.o;

import androidx.annotation.NonNull;

import com.google.firebase.inject.Provider;

/**
 * Hands a {@link Provider} of the value to the registered handler.
 *
 * @param <T> The value's type.
 */
public interface a<T> {

  /**
   * Runs the handler with the result; what the result holds and when the handler runs are left to
   * the implementation.
   */
  void a(@NonNull a_2<T> handler);

  /**
   * Callback that receives the {@link Provider}.
   *
   * @param <T> The value's type.
   */
  interface a_2<T> {
    void a(Provider<T> result);
  }
}
