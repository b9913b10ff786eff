/* Replacement for the printer SDK's 80 mm receipt row layout: 48 single-width columns a line. */
package com.gprinter.utils;

/** The rules of Menu58Utils, with 80 mm widths: 24/12/12 and 18/10/10/10. */
public class Menu80Utils {
    private static final int LINE = 48;

    public static String printTwoData(String left, String right) {
        return Menu58Utils.row(LINE, new int[]{0}, left, right);
    }

    public static String printThreeData(String t1, String t2, String t3) {
        return Menu58Utils.row(LINE, new int[]{24, 12}, t1, t2, t3);
    }

    public static String printFourData(String t1, String t2, String t3, String t4) {
        return Menu58Utils.row(LINE, new int[]{18, 10, 10}, t1, t2, t3, t4);
    }
}
