/*
 * Stand-in for the device OAID SDK (a device service that is not rebuilt here).
 * Only the members that the library calls.
 */
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
