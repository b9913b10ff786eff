/* Replacement for the printer SDK's link kind: only Bluetooth is used. */
package com.gprinter.utils;

public enum ConnMethod {
    BLUETOOTH
}
