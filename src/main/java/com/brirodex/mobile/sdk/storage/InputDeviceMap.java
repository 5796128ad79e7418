package com.brirodex.mobile.sdk.storage;

import java.util.HashMap;

/**
 * The input devices seen in a report, by device id.
 */
public class InputDeviceMap extends HashMap<Integer, InputDeviceData> {
}
