/*
 * Result callback receiving the raw response body and its parsed value of type T.
 */
package com.evdalio.sdk.logic;

public interface DefNativeCallback<T> {
    void onResult(String body, T result);
}
