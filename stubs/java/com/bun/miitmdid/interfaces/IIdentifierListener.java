/*
 * Stand-in for the MSA OAID device-identifier SDK: the result listener.
 */
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
