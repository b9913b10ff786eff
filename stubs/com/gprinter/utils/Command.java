/* Replacement for the printer SDK's command-set choice: ESC/POS receipts or TSPL labels. */
package com.gprinter.utils;

public enum Command {
    ESC, TSC
}
