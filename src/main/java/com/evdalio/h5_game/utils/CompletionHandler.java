/*
 * Callback that login(Object, CompletionHandler) completes with its string result.
 */
package com.evdalio.h5_game.utils;

public interface CompletionHandler<T> {

  void complete(T retValue);

  void complete();

  void setProgressData(T value);
}
