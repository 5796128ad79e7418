/*
 * Fills an InputDeviceMap with InputDeviceData per device ID, building an entry only for IDs the
 * map does not already hold. IDs with no device, or whose lookup throws, are left out.
 */
package com.brirodex.mobile.sdk.managers;

import android.view.InputDevice;

import com.brirodex.mobile.sdk.storage.InputDeviceData;
import com.brirodex.mobile.sdk.storage.InputDeviceMap;

public class InputDeviceManager {

    public static void putAllInputDeviceData(InputDeviceMap map)
    {
        if (map == null)
            return;

        int[] devices = InputDevice.getDeviceIds();

        for (int deviceId : devices)
        {
            // An existing entry is never rebuilt, even if the device behind that ID has changed.
            if (map.get(deviceId) == null) {
				InputDeviceData device = getInputDeviceData(deviceId);
				if (device != null) {
					map.put(deviceId, device);
				}
			}
        }
    }


    public static void putInputDeviceData(InputDeviceMap map, int deviceId)
    {
        if (map == null)
            return;

        if (map.get(deviceId) == null) {
			InputDeviceData device = getInputDeviceData(deviceId);
			if (device == null){
				return;
			}
			map.put(deviceId, device);
        }
    }

    /**
     * Returns null both when no device has this ID and when the lookup or the InputDeviceData
     * constructor throws.
     */
    public static InputDeviceData getInputDeviceData(int deviceId) {

        try {
            InputDevice device = InputDevice.getDevice(deviceId);
            if ( device != null) {
                return new InputDeviceData(device);
            }
        }catch(Exception ignored){
            return null;
        }
        return null;
    }


}
