package com.google.firebase.o;

import androidx.annotation.NonNull;

import com.google.firebase.inject.Provider;

/**
 * Hands a {@link Provider} of the value to the registered handler.
 *
 * @param <T> The value's type.
 */
public interface Deferred<T> {

  /**
   * Runs the handler with the result; what the result holds and when the handler runs are left to
   * the implementation.
   */
  void whenAvailable(@NonNull DeferredHandler<T> handler);

  /**
   * Callback that receives the {@link Provider}.
   *
   * @param <T> The value's type.
   */
  interface DeferredHandler<T> {
    void handle(Provider<T> result);
  }
}
