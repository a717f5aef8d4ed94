/*
 * Callback handed the PayOrder that carries a payment's status and details.
 */
package com.evdalio.sdk.core.callback;

import com.evdalio.sdk.entity.PayOrder;

public interface PayCallback {
    void onResult(PayOrder payOrder);
}
