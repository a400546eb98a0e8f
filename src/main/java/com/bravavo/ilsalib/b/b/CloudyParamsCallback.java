/*
 * Receives the filled CloudyParameter once the loader has parsed a successful reply.
 */
package com.bravavo.ilsalib.b.b;

import com.bravavo.ilsalib.b.a.CloudyParameter;

public interface CloudyParamsCallback {
    void onParamsLoaded(CloudyParameter params);
}
