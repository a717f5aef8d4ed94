/*
 * Certification answer: a status, an age as text, and a message.
 */
package com.evdalio.sdk.master;

public interface CertificationInfoCallback {
    void onResult(int status, String age, String msg);
}
