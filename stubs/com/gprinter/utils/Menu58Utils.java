/* Replacement for the printer SDK's 58 mm receipt row layout: 32 single-width columns a line. */
package com.gprinter.utils;

/**
 * Rows of 2 to 4 columns. A character below 128 takes one column, any other (Chinese, two bytes in
 * GBK) two. Two columns: left text, then the right text flush to the line end, at least one space
 * between. Three/four columns: every column but the last is left-aligned and padded to its fixed
 * width (58 mm: 16/8/8 and 11/7/7/7), always with at least one space after it; the last column is
 * flush right in what is left. Text too long for its column pushes the rest of the row along.
 */
public class Menu58Utils {
    private static final int LINE = 32;

    public static String printTwoData(String left, String right) {
        return row(LINE, new int[]{0}, left, right);
    }

    public static String printThreeData(String t1, String t2, String t3) {
        return row(LINE, new int[]{16, 8}, t1, t2, t3);
    }

    public static String printFourData(String t1, String t2, String t3, String t4) {
        return row(LINE, new int[]{11, 7, 7}, t1, t2, t3, t4);
    }

    /** Lays out one row of a line `line` columns wide; widths holds all but the last column's. */
    static String row(int line, int[] widths, String... texts) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < widths.length; i++) {
            sb.append(texts[i]).append(" ".repeat(Math.max(1, widths[i] - width(texts[i]))));
        }
        String last = texts[widths.length];
        int gap = line - width(sb.toString()) - width(last);
        return sb.append(" ".repeat(Math.max(0, gap))).append(last).append("\n").toString();
    }

    private static int width(String s) {
        int n = 0;
        for (char c : s.toCharArray()) {
            n += c < 128 ? 1 : 2;
        }
        return n;
    }
}
