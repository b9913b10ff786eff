/* Replacement for the printer SDK's ZPL string helpers, for a printer with the default prefixes. */
package com.gprinter.zb;

public class ZPLUtilities {
    /** The printer's format command prefix. */
    public static final char FORMAT_PREFIX = '^';
    /** The printer's control command prefix. */
    public static final char CONTROL_PREFIX = '~';

    /**
     * Writes the ^ and ~ prefixes of a command string as the printer's own prefix characters.
     */
    public static String replaceAllWithInternalCharacters(String command) {
        return command.replace('^', FORMAT_PREFIX).replace('~', CONTROL_PREFIX);
    }

    /**
     * Puts the printer's format prefix in front of a command written with or without ^.
     */
    public static String decorateWithFormatPrefix(String command) {
        return FORMAT_PREFIX + (command.startsWith("^") ? command.substring(1) : command);
    }
}
