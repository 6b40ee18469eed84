/*
 * Stand-in for the carrier one-tap sign-in SDK (a sign-in service that is not rebuilt here).
 * Only the members that the library calls.
 */
package com.mobile.auth.gatewayauth;

public interface PreLoginResultListener {
    void onTokenSuccess(String vendor);

    void onTokenFailed(String vendor, String ret);
}
