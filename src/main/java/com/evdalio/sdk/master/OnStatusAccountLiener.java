/*
 * Single no-argument hook signalling that an account step succeeded.
 */
package com.evdalio.sdk.master;

public interface OnStatusAccountLiener {
    void succeed();
}
