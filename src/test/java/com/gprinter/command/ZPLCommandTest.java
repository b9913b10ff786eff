/*
 * Checks the exact bytes ZPLCommand appends, under Robolectric with native graphics so Bitmap
 * pixels read back as drawn. Small helpers copy the command Vector into an array, decode it as
 * GB18030, or build expected bytes by joining GB18030 strings with raw row arrays. Each test
 * compares the whole output, so a change in a separator, an order, a clamp or a bit polarity fails
 * at once. Images reach the command either as dithered graphic-field rows or as downloaded one-bit
 * files.
 */
package com.gprinter.command;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.gprinter.command.ZPLCommand.*;
import com.gprinter.zb.ZebraImageInternal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZPLCommandTest {

    /**
     * Copies every byte appended so far, in order; each command's bytes accumulate in one Vector.
     */
    private static byte[] bytes(ZPLCommand c) {
        byte[] b = new byte[c.getCommand().size()];
        for (int i = 0; i < b.length; i++) {
            b[i] = c.getCommand().get(i);
        }
        return b;
    }

    private static String text(ZPLCommand c) throws Exception {
        return new String(bytes(c), "GB18030");
    }

    /**
     * Strings are encoded as GB18030 and any other part must be a byte[], so raw image rows can
     * sit between text commands.
     */
    private static byte[] join(Object... parts) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Object p : parts) {
            out.write(p instanceof String ? ((String) p).getBytes("GB18030") : (byte[]) p);
        }
        return out.toByteArray();
    }

    private static Bitmap bitmap(int w, int h, int color) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    /**
     * getDitheredImage appends its rows straight into the command, so the result holds only the
     * dithered bytes.
     */
    private static byte[] dither(Bitmap b) {
        ZPLCommand c = new ZPLCommand();
        c.getDitheredImage(new ZebraImageInternal(b));
        return bytes(c);
    }

    @Test
    public void labelCommandsEmitTheirText() throws Exception {
        ZPLCommand c = new ZPLCommand();
        c.addStart();
        c.addLabelWidth(400);
        c.addLabelLength(300);
        c.addFW(Rotation.ROTATION_90, Align.Align_1);
        c.addSelectFont(Font.FONT_0, Rotation.ROTATION_0, 30, 20, 10, 20, "价格");
        c.addText("^A@", Rotation.ROTATION_180, 20, 30);
        c.addFont(5, 6, "abc");
        c.addCode128(Rotation.ROTATION_0, 80, CodeMark.Mark_Y, CodeMark.Mark_N, CodeMark.Mark_N,
            Code128Mode.A);
        c.addUserCommand("^FD123^FS\r\n");
        c.addPrintSpeed(Speed.SPEED_4);
        c.addPrintDarkness(Darkness.Darkness_15);
        c.addMediaType(MediaType.MediaType_D);
        c.addPageType(PageType.PageType_W);
        c.addBox(1, 2, 300, 200, 3);
        c.addSelfTest();
        c.addEnd();
        c.addUserCommand("价", "UTF-8");
        // Every command here ends with CRLF; rotation 0 prints N, 90 prints R and 180 prints I,
        // and the final command with an explicit charset is encoded as UTF-8 instead of GB18030.
        assertArrayEquals(join("^XA\r\n^PW400\r\n^LL300\r\n^FWR,1\r\n"
            + "^A0,N,30,20^Fo10,20^FD价格^FS\r\n^A@,I,30,20\r\n^Fo5,6^FDabc^FS\r\n"
            + "^BCN,80,Y,N,N,A^FD123^FS\r\n^PR4\r\n~SD15\r\n^MTD\r\n^MNW\r\n"
            + "^FO1,2^GB300,200,3^FS\r\n~WC\r\n^XZ\r\n", "价".getBytes("UTF-8")), bytes(c));
    }

    @Test
    public void downloadBitmapSendsOneBitRowsAndRecallsThem() throws Exception {
        // 16 x 2: row 0 is 8 black then 8 white pixels, row 1 has every odd pixel black.
        Bitmap b = bitmap(16, 2, Color.WHITE);
        for (int x = 0; x < 16; x++) {
            if (x < 8) {
                b.setPixel(x, 0, Color.BLACK);
            }
            if (x % 2 == 1) {
                b.setPixel(x, 1, Color.BLACK);
            }
        }
        ZPLCommand c = new ZPLCommand();
        // With an empty name the file is Test.GRF; here black is a set bit, so row 0 gives FF00
        // and row 1, black at odd x, gives 55 twice, making 4 bytes at 2 per row.
        c.addDownloadBitmap(b, "", 16);
        // A 12 x 3 picture at width 12 is widened to 16 x 4: 2 row bytes x 4 rows.
        c.addDownloadBitmap(bitmap(12, 3, Color.BLACK), "LOGO.GRF", 12);
        // Null and recycled bitmaps append nothing, as the expected text holds no X.GRF.
        c.addDownloadBitmap(null, "X.GRF", 16);
        Bitmap recycled = bitmap(8, 8, Color.BLACK);
        recycled.recycle();
        c.addDownloadBitmap(recycled, "X.GRF", 16);
        // ^XG recalls the stored graphic at 10,20 with the two magnification factors 2 and 3.
        c.printDownloadBitmap(10, 20, "LOGO.GRF", 2, 3);
        assertEquals("~DGTest.GRF,4,2,FF005555\r\n~DGLOGO.GRF,8,2,FFFFFFFFFFFFFFFF\r\n"
            + "^Fo10,20^XGLOGO.GRF,2,3^FS\r\n", text(c));
    }

    @Test
    public void printImageWritesGraphicFieldWithDitheredRows() throws Exception {
        // 10 x 2: pixels 0-4 white (bits set), 5-9 black; 6 padding bits set in byte 2.
        Bitmap b = bitmap(10, 2, Color.BLACK);
        for (int x = 0; x < 5; x++) {
            b.setPixel(x, 0, Color.WHITE);
            b.setPixel(x, 1, Color.WHITE);
        }
        ZebraImageInternal image = new ZebraImageInternal(b);
        ZPLCommand c = new ZPLCommand();
        // With the flag false the field is wrapped in ^XA...^XZ; GFA,4,4,2 gives total bytes,
        // field bytes and bytes per row.
        c.printImage(image, 5, 6, 10, 0, false);
        // Here white is a set bit: 0xF8 holds pixels 0-7 as five ones then three zeros, and 0x3F
        // holds pixels 8-9 as zeros followed by the six padding ones.
        byte[] rows = {(byte) 0xF8, 0x3F, (byte) 0xF8, 0x3F};
        assertArrayEquals(join("^XA^FO5,6^GFA,4,4,2,", rows, "^XZ"), bytes(c));

        c = new ZPLCommand();
        // Width 20 rescales the image in place, so its height doubles from 2 to 4; 20 pixels need
        // 3 bytes per row, 12 in all, after a 19-character header, giving 31, and the true flag
        // leaves out ^XA and ^XZ.
        c.printImage(image, 0, 0, 20, 0, true);
        String s = text(c);
        assertEquals(4, image.getHeight());
        assertTrue(s.startsWith("^FO0,0^GFA,12,12,3,"));
        assertEquals(19 + 12, c.getCommand().size());
        assertFalse(s.contains("^XA") || s.contains("^XZ"));
    }

    @Test
    public void outOfRangeValuesAreClampedOrReplaced() throws Exception {
        ZPLCommand c = new ZPLCommand();
        // The 5 and 2000 come out as 10 and 1500, in the swapped order the first test shows.
        c.addText("^A0", Rotation.ROTATION_0, 5, 2000);
        c.addChangeFont("^CF0", -1, 10000);
        // Other clamps read off the expected text: 0 becomes 1, 12000 becomes 9999, 0 and 31
        // become 1 and 30, -4 becomes 0, tear 200 becomes 120 and label top -121 becomes -120;
        // barcode headers carry no CRLF.
        c.addCode39(Rotation.ROTATION_0, CodeMark.Mark_N, 0, CodeMark.Mark_Y, CodeMark.Mark_N);
        c.addEAN8(Rotation.ROTATION_0, 12000, CodeMark.Mark_Y, CodeMark.Mark_N);
        c.addPDF417(Rotation.ROTATION_0, 10, EC.EC_3, 0, 31, CodeMark.Mark_N);
        c.addMicroPDF417(Rotation.ROTATION_0, 10, -4);
        c.addTearPosition(200);
        c.addLabelTop(-121);
        assertEquals("^A0,N,1500,10\r\n^CF0,9,5\r\n^B3N,N,1,Y,N^B8N,9999,Y,N"
            + "^B7N,10,3,1,30,N^BFN,10,0~TA120\r\n^LT-120\r\n", text(c));
    }

    @Test
    public void ditheringThresholdsAt128AndCarriesTheError() {
        // A 1 x 1 image packs into one byte with seven padding bits set: grey 127 falls below the
        // threshold and stays 0, giving 0x7F, while 128 sets the bit, giving 0xFF.
        assertArrayEquals(new byte[] {0x7F}, dither(bitmap(1, 1, Color.rgb(127, 127, 127))));
        assertArrayEquals(new byte[] {(byte) 0xFF}, dither(bitmap(1, 1, Color.rgb(128, 128, 128))));
        // 2 x 2 of grey 100: the right neighbour gets 100 + 43 = 143 and turns white; the
        // lower row ends at 110 and 119, both black. Six padding bits are set.
        assertArrayEquals(new byte[] {0x7F, 0x3F}, dither(bitmap(2, 2, Color.rgb(100, 100, 100))));
    }

    @Test
    public void rowPaddingBitsAreSetOnlyPastTheWidth() {
        // Three black pixels leave five padding bits, 0x1F; eight fill the byte exactly, so no
        // padding is set.
        assertArrayEquals(new byte[] {0x1F}, dither(bitmap(3, 1, Color.BLACK)));
        assertArrayEquals(new byte[] {0x00}, dither(bitmap(8, 1, Color.BLACK)));
    }

    @Test
    public void emptyUserCommandsAppendNothing() throws Exception {
        ZPLCommand c = new ZPLCommand();
        // Empty or null input, text or bytes, appends nothing, whatever the charset.
        c.addUserCommand("");
        c.addUserCommand((String) null);
        c.addUserCommand((byte[]) null);
        c.addUserCommand("", "UTF-8");
        try {
            // An unknown charset name throws UnsupportedEncodingException, and the final size
            // check shows nothing was appended before it.
            c.addUserCommand("x", "NO-SUCH-CHARSET");
            fail();
        } catch (UnsupportedEncodingException expected) {
        }
        assertEquals(0, c.getCommand().size());
    }

    @Test
    public void enumsEmitTheirOwnLetter() throws Exception {
        ZPLCommand c = new ZPLCommand();
        // Speed, print mode and start-character enums each print their own letter or digit, as 7,
        // F and T here.
        c.addPrintSpeed(Speed.SPEED_7);
        c.addPrintMode(PrintMode.PrintMode_F, CodeMark.Mark_N);
        c.addCodabar(Rotation.ROTATION_0, CodeMark.Mark_N, 50, CodeMark.Mark_Y, CodeMark.Mark_N,
            StartCharacter.T, StartCharacter.T);
        assertEquals("^PR7\r\n^MMF,N\r\n^BKN,N,50,Y,N,T,T", text(c));
    }
}
