/*
 * Reads a JSON label description, appends ZPL commands for it to one ZPLCommand in call order, and
 * prints the collected bytes decoded as GB18030. The order matters: addStart emits ^XA before any
 * field, and addEnd emits ^XZ after the last one. getCommand then holds everything appended so
 * far.
 */
package com.gprinter.command;

import com.gprinter.command.ZPLCommand.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Vector;

import org.json.JSONObject;

/**
 * Builds a small ZPL label from the file named by -Dlabel (width, length, text, barcode) and prints
 * its command text.
 * Run: mvn -q test -Dtest=ZplExample -Dlabel=examples/zpl-label.json
 */
@RunWith(RobolectricTestRunner.class)
public class ZplExample {

    @Test
    public void printLabel() throws Exception {
        JSONObject label = new JSONObject(new String(Files.readAllBytes(
            Paths.get(System.getProperty("label", "examples/zpl-label.json"))), StandardCharsets.UTF_8));
        ZPLCommand zpl = new ZPLCommand();
        zpl.addStart();
        zpl.addLabelWidth(label.getInt("width"));
        zpl.addLabelLength(label.getInt("length"));
        zpl.addSelectFont(Font.FONT_0, Rotation.ROTATION_0, 30, 30, 30, 30, label.getString("text"));
        // addCode128 writes only the ^BC header, so the field origin comes before it and the
        // barcode data follows as a raw ^FD...^FS command.
        zpl.addUserCommand("^FO30,90");
        zpl.addCode128(Rotation.ROTATION_0, 100, CodeMark.Mark_Y, CodeMark.Mark_N, CodeMark.Mark_N,
            Code128Mode.N);
        zpl.addUserCommand("^FD" + label.getString("barcode") + "^FS\r\n");
        // The box starts 10 dots in and is 20 narrower and shorter, leaving 10 on every side; e.g.
        // a 400 x 300 label gets a 380 x 280 box at 10,10.
        zpl.addBox(10, 10, label.getInt("width") - 20, label.getInt("length") - 20, 3);
        zpl.addEnd();
        Vector<Byte> command = zpl.getCommand();
        byte[] bytes = new byte[command.size()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = command.get(i);
        }
        System.out.println(new String(bytes, "GB18030"));
    }
}
