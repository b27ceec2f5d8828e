/*
 * Tests membership with equals through a list view; a null value matches a null element.
 */
package org.zalbetro.tuvi.util;

import java.util.Arrays;

public class ArrayUtils {
    public static boolean contains(String array[], String value) {
        if (Arrays.asList(array).contains(value)) {
            return true;
        }
        return false;
    }
}
