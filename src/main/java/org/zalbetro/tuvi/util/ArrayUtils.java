package org.zalbetro.tuvi.util;

import java.util.Arrays;
import java.util.List;

public class ArrayUtils {
    /**
     * Matches with equals, so a null value matches a null element. A null array throws
     * NullPointerException.
     */
    public static boolean contains2(String array[], String vulue) {
        List<String> list = Arrays.asList(array);
        if (list.contains(vulue)) {
            return true;
        }
        return false;
    }
}
