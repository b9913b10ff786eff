/* Replacement for the printer SDK's ESC/POS receipt command builder: collects the command bytes. */
package com.gprinter.command;

import java.nio.charset.Charset;
import java.util.Vector;

public class EscCommand {
    private static final Charset GB18030 = Charset.forName("GB18030");
    private final Vector<Byte> command = new Vector<>();

    public enum JUSTIFICATION {
        LEFT(0), CENTER(1), RIGHT(2);
        final int value;

        JUSTIFICATION(int value) {
            this.value = value;
        }
    }

    /** Width multiplier - 1 in the high nibble of GS ! n. */
    public enum WIDTH_ZOOM {
        MUL_1(0x00), MUL_2(0x10);
        final int value;

        WIDTH_ZOOM(int value) {
            this.value = value;
        }
    }

    /** Height multiplier - 1 in the low nibble of GS ! n. */
    public enum HEIGHT_ZOOM {
        MUL_1(0x00), MUL_2(0x01);
        final int value;

        HEIGHT_ZOOM(int value) {
            this.value = value;
        }
    }

    public enum ENABLE {
        OFF(0), ON(1);
        final int value;

        ENABLE(int value) {
            this.value = value;
        }
    }

    public enum HRI_POSITION {
        BELOW(2);
        final int value;

        HRI_POSITION(int value) {
            this.value = value;
        }
    }

    private void add(int... bytes) {
        for (int b : bytes) {
            command.add((byte) b);
        }
    }

    private void add(byte[] bytes) {
        for (byte b : bytes) {
            command.add(b);
        }
    }

    /** ESC @ */
    public void addInitializePrinter() {
        add(0x1B, 0x40);
    }

    /** ESC a n */
    public void addSelectJustification(JUSTIFICATION j) {
        add(0x1B, 0x61, j.value);
    }

    /** GS ! n */
    public void addSetCharcterSize(WIDTH_ZOOM w, HEIGHT_ZOOM h) {
        add(0x1D, 0x21, w.value | h.value);
    }

    /** ESC E n */
    public void addTurnEmphasizedModeOnOrOff(ENABLE e) {
        add(0x1B, 0x45, e.value);
    }

    /** LF */
    public void addPrintAndLineFeed() {
        add(0x0A);
    }

    /** ESC d n */
    public void addPrintAndFeedLines(byte n) {
        add(0x1B, 0x64, n);
    }

    /** The text in GB18030. */
    public void addText(String text) {
        add(text.getBytes(GB18030));
    }

    /** GS H n */
    public void addSelectPrintingPositionForHRICharacters(HRI_POSITION p) {
        add(0x1D, 0x48, p.value);
    }

    /** GS h n (dots) */
    public void addSetBarcodeHeight(byte n) {
        add(0x1D, 0x68, n);
    }

    /** GS w n (module width) */
    public void addSetBarcodeWidth(byte n) {
        add(0x1D, 0x77, n);
    }

    /** Prefixes the CODE128 code-set B selector. */
    public String genCodeB(String content) {
        return "{B" + content;
    }

    /** GS k 73 len data */
    public void addCODE128(String content) {
        byte[] data = content.getBytes(GB18030);
        add(0x1D, 0x6B, 73, data.length);
        add(data);
    }

    /** QR function 169: GS ( k 3 0 49 69 n */
    public void addSelectErrorCorrectionLevelForQRCode(byte n) {
        add(0x1D, 0x28, 0x6B, 3, 0, 49, 69, n);
    }

    /** QR function 167: GS ( k 3 0 49 67 n */
    public void addSelectSizeOfModuleForQRCode(byte n) {
        add(0x1D, 0x28, 0x6B, 3, 0, 49, 67, n);
    }

    /** QR function 180: GS ( k pL pH 49 80 48 data, pL pH = data length + 3 */
    public void addStoreQRCodeData(String content) {
        byte[] data = content.getBytes(GB18030);
        int len = data.length + 3;
        add(0x1D, 0x28, 0x6B, len % 256, len / 256, 49, 80, 48);
        add(data);
    }

    /** QR function 181: GS ( k 3 0 49 81 48 */
    public void addPrintQRCode() {
        add(0x1D, 0x28, 0x6B, 3, 0, 49, 81, 48);
    }

    /** GS V 0 (full cut) */
    public void addCutPaper() {
        add(0x1D, 0x56, 0);
    }

    public Vector<Byte> getCommand() {
        return command;
    }
}
