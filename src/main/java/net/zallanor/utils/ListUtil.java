/*
 * Treats a null list the same as an empty one.
 */
package net.zallanor.utils;

import java.util.List;

public class ListUtil {

    public static boolean isListEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
