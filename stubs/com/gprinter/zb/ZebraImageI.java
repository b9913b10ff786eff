/* Replacement for the printer SDK's ZPL image interface: an image the library can print. */
package com.gprinter.zb;

public interface ZebraImageI {
    int getWidth();

    int getHeight();
}
