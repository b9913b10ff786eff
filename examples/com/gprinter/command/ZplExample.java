package com.gprinter.command;

import com.gprinter.command.ZPLCommand.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Vector;

/**
 * Builds a small ZPL label and prints its command text.
 * Run: mvn -q test -Dtest=ZplExample [-Dtext=...]
 */
@RunWith(RobolectricTestRunner.class)
public class ZplExample {

    @Test
    public void printLabel() throws Exception {
        String text = System.getProperty("text", "Sample 样品 A-001");
        ZPLCommand zpl = new ZPLCommand();
        zpl.addStart();
        zpl.addLabelWidth(480);
        zpl.addLabelLength(320);
        zpl.addSelectFont(Font.FONT_0, Rotation.ROTATION_0, 30, 30, 30, 30, text);
        zpl.addUserCommand("^FO30,90");
        zpl.addCode128(Rotation.ROTATION_0, 100, CodeMark.Mark_Y, CodeMark.Mark_N, CodeMark.Mark_N,
            Code128Mode.N);
        zpl.addUserCommand("^FD1234567890^FS\r\n");
        zpl.addBox(10, 10, 460, 300, 3);
        zpl.addEnd();
        Vector<Byte> command = zpl.getCommand();
        byte[] bytes = new byte[command.size()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = command.get(i);
        }
        System.out.println(new String(bytes, "GB18030"));
    }
}
