/*
 * Stand-in for the carrier one-tap sign-in SDK (a sign-in service that is not rebuilt here).
 * Only the members that the library calls.
 */
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
