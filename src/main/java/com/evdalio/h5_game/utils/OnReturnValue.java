/*
 * Single-method callback that receives one value of type T.
 */
package com.evdalio.h5_game.utils;

public interface OnReturnValue<T> {

  void onValue(T value);
}
