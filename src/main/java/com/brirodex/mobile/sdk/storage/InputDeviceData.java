/*
 * Captures a snapshot of an Android input device and translates platform input codes into the
 * SDK's own small numbering. The constructor reads name, source and keyboard type and, where the
 * running API level offers them, virtual and external state plus vendor, product and controller
 * numbers, using placeholders on older releases. The static helpers getSource and getTool map raw
 * InputDevice source masks and MotionEvent tool types to compact codes, with 0 for anything not
 * listed, and isExternal gives a three-state answer.
 */
package com.brirodex.mobile.sdk.storage;

import android.os.Build;
import android.view.InputDevice;
import android.view.MotionEvent;

public class InputDeviceData {

    /**
     * SDK codes returned by getTool; 0 is kept for unrecognized tools.
     */
    private static final int INPUT_TOOL_TYPE_FINGER = 1;
    private static final int INPUT_TOOL_TYPE_STYLUS = 2;
    private static final int INPUT_TOOL_TYPE_MOUSE = 3;
    private static final int INPUT_TOOL_TYPE_ERASER = 4;

    final String name;
    final int source;
    final int productId;
    final int vendorId;
    final int keyboardType;
    final int controllerNumber;
    /**
     * Boxed so null can mean the value could not be determined on this device or API level.
     */
    final Boolean isExternal;
    final Boolean isVirtual;

    public InputDeviceData(InputDevice device) {
        this.name = device.getName();
        this.source = getSource(device.getSources());
        this.keyboardType = device.getKeyboardType();
        this.isExternal = isExternal(device);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.isVirtual = device.isVirtual();
        } else {
            // Before API 16 the platform has no isVirtual, so the field stays null rather than
            // guessing.
            this.isVirtual = null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.vendorId = device.getVendorId();
            this.productId = device.getProductId();
            this.controllerNumber = device.getControllerNumber();
        } else {
            // Pre-KitKat fallbacks: 0 for both IDs and -1 for the controller number.
            this.vendorId = 0;
            this.productId = 0;
            this.controllerNumber = -1;
        }
    }

    public static Boolean isExternal(InputDevice device) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // From Android 10 the method is public; earlier releases reach it by reflection,
                // and any failure, such as the method being absent, yields null.
                return device.isExternal();
            } else {
                return (Boolean) InputDevice.class.getMethod("isExternal").invoke(device);
            }
        } catch (Exception e) {
            return null;
        }
    }

    public static int getSource(int source) {
        // Compares the whole bitmask for equality, so only a value equal to exactly one listed
        // constant maps; a combination of several sources, such as keyboard plus D-pad, falls to
        // the default 0.
        switch (source) {
            case InputDevice.SOURCE_UNKNOWN:
                return 17;
            case InputDevice.SOURCE_CLASS_BUTTON:
                return 20;
            case InputDevice.SOURCE_CLASS_POINTER:
                return 16;
            case InputDevice.SOURCE_CLASS_TRACKBALL:
                return 14;
            case InputDevice.SOURCE_CLASS_POSITION:
                return 15;
            case InputDevice.SOURCE_CLASS_JOYSTICK:
                return 19;
            case InputDevice.SOURCE_CLASS_MASK:
                return 18;
            case InputDevice.SOURCE_KEYBOARD:
                return 9;
            case InputDevice.SOURCE_DPAD:
                return 13;
            case InputDevice.SOURCE_GAMEPAD:
                return 12;
            case InputDevice.SOURCE_TOUCHSCREEN:
                return 2;
            case InputDevice.SOURCE_MOUSE:
                return 8;
            case InputDevice.SOURCE_STYLUS:
                return 5;
            case InputDevice.SOURCE_BLUETOOTH_STYLUS:
                return 21;
            case InputDevice.SOURCE_TRACKBALL:
                return 1;
            case InputDevice.SOURCE_MOUSE_RELATIVE:
                return 7;
            case InputDevice.SOURCE_TOUCHPAD:
                return 3;
            case InputDevice.SOURCE_TOUCH_NAVIGATION:
                return 4;
            case InputDevice.SOURCE_ROTARY_ENCODER:
                return 6;
            case InputDevice.SOURCE_JOYSTICK:
                return 10;
            case InputDevice.SOURCE_HDMI:
                return 11;
            case InputDevice.SOURCE_ANY:
                return 22;
            default:
                return 0;

        }
    }

    /**
     * Maps MotionEvent tool types to the codes above; TOOL_TYPE_UNKNOWN and any other value give
     * 0.
     */
    public static int getTool(final int toolId) {
        switch (toolId) {
            case MotionEvent.TOOL_TYPE_ERASER:
                return INPUT_TOOL_TYPE_ERASER;
            case MotionEvent.TOOL_TYPE_FINGER:
                return INPUT_TOOL_TYPE_FINGER;
            case MotionEvent.TOOL_TYPE_MOUSE:
                return INPUT_TOOL_TYPE_MOUSE;
            case MotionEvent.TOOL_TYPE_STYLUS:
                return INPUT_TOOL_TYPE_STYLUS;
            default:
                return 0;
        }
    }
}
