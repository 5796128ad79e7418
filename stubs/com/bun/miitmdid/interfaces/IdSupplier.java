// Stand-in for the OAID helper's id holder (com.bun.miitmdid).
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();
}
