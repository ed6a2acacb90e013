/*
 * Stand-in for the MSA OAID device-identifier SDK: the identifiers of the device.
 */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();
}
