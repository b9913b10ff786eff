/* Replacement for the printer SDK's TSPL label command builder: CR LF ended text lines in GB18030. */
package com.gprinter.command;

import java.nio.charset.Charset;
import java.util.Vector;

public class LabelCommand {
    private final Vector<Byte> command = new Vector<>();

    public enum DIRECTION {
        FORWARD(0);
        final int value;

        DIRECTION(int value) {
            this.value = value;
        }
    }

    public enum MIRROR {
        NORMAL(0);
        final int value;

        MIRROR(int value) {
            this.value = value;
        }
    }

    public enum RESPONSE_MODE {
        ON
    }

    public enum FONTTYPE {
        SIMPLIFIED_16_CHINESE("TSS16.BF2"), SIMPLIFIED_24_CHINESE("TSS24.BF2"), SIMPLIFIED_32_CHINESE("TSS32.BF2");
        final String value;

        FONTTYPE(String value) {
            this.value = value;
        }
    }

    public enum ROTATION {
        ROTATION_0(0);
        final int value;

        ROTATION(int value) {
            this.value = value;
        }
    }

    public enum FONTMUL {
        MUL_1(1), MUL_2(2);
        final int value;

        FONTMUL(int value) {
            this.value = value;
        }
    }

    public enum BARCODETYPE {
        CODE128("128");
        final String value;

        BARCODETYPE(String value) {
            this.value = value;
        }
    }

    /** Whether the human-readable line is printed under the barcode. */
    public enum READABEL {
        EANBEL(1);
        final int value;

        READABEL(int value) {
            this.value = value;
        }
    }

    private void add(String line) {
        for (byte b : (line + "\r\n").getBytes(Charset.forName("GB18030"))) {
            command.add(b);
        }
    }

    public void addSize(int width, int height) {
        add("SIZE " + width + " mm," + height + " mm");
    }

    public void addGap(int gap) {
        add("GAP " + gap + " mm,0 mm");
    }

    public void addDirection(DIRECTION d, MIRROR m) {
        add("DIRECTION " + d.value + "," + m.value);
    }

    public void addReference(int x, int y) {
        add("REFERENCE " + x + "," + y);
    }

    public void addTear(RESPONSE_MODE mode) {
        add("SET TEAR " + mode);
    }

    public void addCls() {
        add("CLS");
    }

    public void addBox(int x, int y, int x2, int y2, int thickness) {
        add("BOX " + x + "," + y + "," + x2 + "," + y2 + "," + thickness);
    }

    public void addBar(int x, int y, int width, int height) {
        add("BAR " + x + "," + y + "," + width + "," + height);
    }

    public void addText(int x, int y, FONTTYPE font, ROTATION r, FONTMUL xmul, FONTMUL ymul, String text) {
        add("TEXT " + x + "," + y + ",\"" + font.value + "\"," + r.value + "," + xmul.value + "," + ymul.value + ",\"" + text + "\"");
    }

    public void add1DBarcode(int x, int y, BARCODETYPE type, int height, READABEL readable, ROTATION r, int narrow, int wide, String content) {
        add("BARCODE " + x + "," + y + ",\"" + type.value + "\"," + height + "," + readable.value + "," + r.value + "," + narrow + "," + wide + ",\"" + content + "\"");
    }

    public void addPrint(int m, int n) {
        add("PRINT " + m + "," + n);
    }

    public void addSound(int level, int interval) {
        add("SOUND " + level + "," + interval);
    }

    public Vector<Byte> getCommand() {
        return command;
    }
}
