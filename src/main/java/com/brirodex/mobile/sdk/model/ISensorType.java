/*
 * Exposes an integer type code through getType.
 */
package com.brirodex.mobile.sdk.model;

interface ISensorType {
    int getType();
}
