package io.dcloud.H582BAF34.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.util.JSUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowBluetoothDevice;

@RunWith(RobolectricTestRunner.class)
public class JBPrintFeatureImplTest {
    static final String MAC = "00:11:22:33:44:55";
    static final String ESC = "[\"cb\",{\"mac\":\"" + MAC + "\",\"printType\":\"ESC\"},";
    static final String TSC = "[\"cb\",{\"mac\":\"" + MAC + "\",\"printType\":\"TSC\"},";
    static final String RECEIPT = "{\"pageSize\":\"58mm\",\"dataList\":[{\"type\":\"text\",\"columnNum\":1,\"text1\":\"hi\"}]}]";

    final List<String> answers = new CopyOnWriteArrayList<>();
    final ByteArrayOutputStream sent = new ByteArrayOutputStream();
    final JBPrintFeatureImpl plugin = new JBPrintFeatureImpl();
    IWebview web;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        web = new IWebview() {
            public Activity getActivity() {
                return activity;
            }

            public void execCallback(String id, String message, int status, boolean keep) {
                answers.add(id + (status == JSUtil.OK ? " OK " : " ERROR ") + message);
            }
        };
    }

    @After
    public void tearDown() {
        Printer.close();
    }

    static BluetoothSocket socket() throws Exception {
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC)
                .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
    }

    /** Waits (reading the printer's side meanwhile) until n answers came; returns what was sent. */
    String await(int n) throws Exception {
        InputStream sink = Shadows.shadowOf(socket()).getOutputStreamSink();
        for (int i = 0; i < 500 && answers.size() < n; i++) {
            sent.write(sink.readNBytes(sink.available()));
            Thread.sleep(10);
        }
        sent.write(sink.readNBytes(sink.available()));
        assertEquals(n, answers.size());
        return new String(sent.toByteArray(), Charset.forName("GB18030"));
    }

    String esc(String pageSize, String items) throws Exception {
        int n = answers.size() + 1;
        plugin.connectPrinter(web, new JSONArray(ESC + "{\"pageSize\":\"" + pageSize + "\",\"dataList\":[" + items + "]}]"));
        return await(n);
    }

    String tsc(String size, String flags, int copies) throws Exception {
        int n = answers.size() + 1;
        String[] f = flags.split("");
        plugin.connectPrinter(web, new JSONArray(TSC + "{\"pageWidth\":\"" + size.split("x")[0] + "\",\"pageHeight\":\""
                + size.split("x")[1] + "\",\"gap\":2,\"spBhBz\":\"" + f[0] + "\",\"spGgxhBz\":\"" + f[1] + "\",\"spDjBz\":\""
                + f[2] + "\",\"dybkBz\":\"" + f[3] + "\",\"dataList\":[{\"dyfs\":" + copies
                + ",\"spBh\":\"A01\",\"spMc\":\"苹果\",\"ggxh\":\"1kg\",\"dj\":\"9.90\",\"sptxm\":\"6901\"}]}]"));
        return await(n);
    }

    @Test
    public void hasPermissionsNeedsEveryOneGranted() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA");
        plugin.hasPermissions(web, new JSONArray("[\"a\",\"android.permission.CAMERA\"]"));
        plugin.hasPermissions(web, new JSONArray("[\"b\",\"android.permission.CAMERA,android.permission.RECORD_AUDIO\"]"));
        plugin.hasPermissions(web, new JSONArray("[\"c\",\"\"]"));
        assertEquals(List.of("a OK {\"hasPerm\":true}", "b OK {\"hasPerm\":false}", "c OK {\"hasPerm\":false}"), answers);
    }

    @Test
    public void connectPrinterOpensLinkPrintsAndKeepsEscOpen() throws Exception {
        plugin.connectPrinter(web, new JSONArray(ESC + RECEIPT));
        assertEquals("\u001b@hi\n\n\u001bd\u0002\u001dV\u0000\u001b@", await(1));
        assertEquals("cb OK {}", answers.get(0));
        assertTrue(Printer.getConnectState());
    }

    @Test
    public void printDataConnectsFirstThenWritesOnTheLink() throws Exception {
        plugin.printData(web, new JSONArray(ESC + RECEIPT));
        await(1);
        plugin.printData(web, new JSONArray(ESC + RECEIPT));
        assertEquals(2, answers.size());
        assertEquals(2, await(2).split("hi").length - 1);
        Shadows.shadowOf(socket()).getOutputStreamSink().close();
        plugin.printData(web, new JSONArray(ESC + RECEIPT));
        assertEquals("cb ERROR {\"msg\":\"打印机状态异常，请重试！\"}", answers.get(2));
    }

    @Test
    public void printDataToAnotherMacMovesTheLinkThere() throws Exception {
        plugin.connectPrinter(web, new JSONArray(ESC + RECEIPT));
        await(1);
        ShadowBluetoothDevice.reset(); // the other printer's own socket
        sent.reset();
        plugin.printData(web, new JSONArray(ESC.replace(MAC, "66:77:88:99:AA:BB") + RECEIPT));
        assertTrue(await(2).contains("hi"));
        assertEquals("cb OK {}", answers.get(1));
        assertEquals("66:77:88:99:AA:BB", Printer.portManager.getPrinterDevices().getMacAddress());
    }

    @Test
    public void closePrinterDropsTheLink() throws Exception {
        plugin.connectPrinter(web, new JSONArray(ESC + RECEIPT));
        await(1);
        plugin.closePrinter(web, new JSONArray("[\"c\"]"));
        assertEquals("c OK {}", answers.get(1));
        assertFalse(Printer.getConnectState());
        assertFalse(socket().isConnected());
    }

    @Test
    public void escReceiptGivesEscPosBytes() throws Exception {
        String out = esc("58mm", "{\"type\":\"command\",\"command\":\"align\",\"text\":\"center\"},"
                + "{\"type\":\"command\",\"command\":\"fontSize\",\"text\":\"MUL_2\"},"
                + "{\"type\":\"command\",\"command\":\"bold\",\"text\":\"on\"},"
                + "{\"type\":\"text\",\"columnNum\":1,\"text1\":\"小票\"},"
                + "{\"type\":\"command\",\"command\":\"feed\",\"text\":\"\"},"
                + "{\"type\":\"command\",\"command\":\"bold\",\"text\":\"off\"},"
                + "{\"type\":\"command\",\"command\":\"fontSize\",\"text\":\"MUL_1\"},"
                + "{\"type\":\"command\",\"command\":\"align\",\"text\":\"left\"},"
                + "{\"type\":\"split\"},{\"type\":\"doubleSplit\"},"
                + "{\"type\":\"Barcode\",\"text1\":\"123\"},{\"type\":\"QRCode\",\"text1\":\"ab\"}");
        assertEquals("\u001b@\u001ba\u0001\u001d!\u0011\u001bE\u0001小票\n\n\u001bE\u0000\u001d!\u0000\u001ba\u0000"
                + "-".repeat(32) + "\n" + "=".repeat(32) + "\n"
                + "\u001dH\u0002\u001dh\u003c\u001dw\u0001\u001dkI\u0005{B123"
                + "\u001d(k\u0003\u00001E1\u001d(k\u0003\u00001C\u0004\u001d(k\u0005\u00001P0ab\u001d(k\u0003\u00001Q0"
                + "\n\u001bd\u0002\u001dV\u0000\u001b@", out);
    }

    @Test
    public void tscLabelGivesTsplPerCopy() throws Exception {
        String copy = "SIZE 60 mm,40 mm\r\nGAP 2 mm,0 mm\r\nDIRECTION 0,0\r\nREFERENCE 0,0\r\nSET TEAR ON\r\nCLS\r\n"
                + "BOX 0,16,430,300,3\r\nTEXT 8,35,\"TSS16.BF2\",0,2,2,\"苹果\"\r\nBAR 0,90,430,3\r\n"
                + "TEXT 8,110,\"TSS24.BF2\",0,1,1,\"A01\"\r\nTEXT 8,140,\"TSS24.BF2\",0,1,1,\"1kg\"\r\n"
                + "TEXT 8,170,\"TSS24.BF2\",0,1,1,\"9.90\"\r\nBARCODE 8,203,\"128\",55,1,0,2,2,\"6901\"\r\nPRINT 1,1\r\n";
        assertEquals(copy + copy + "SOUND 2,100\r\n", tsc("60x40", "1111", 2));
        assertEquals("cb OK {}", answers.get(0));
    }

    @Test
    public void tscLayoutFollowsFlags() throws Exception {
        String out = tsc("40x30", "0010", 1);
        assertTrue(out.contains("CLS\r\nTEXT 8,25,\"TSS24.BF2\",0,1,1,\"苹果\"\r\nTEXT 8,80,\"TSS32.BF2\",0,1,1,\"9.90\"\r\n"
                + "BARCODE 8,155,\"128\",50,1,0,2,2,\"6901\"\r\nPRINT 1,1\r\n"));
        ShadowBluetoothDevice.reset();
        out = tsc("60x40", "0100", 1);
        assertTrue(out.contains("TEXT 8,120,\"TSS24.BF2\",0,1,1,\"1kg\"\r\nBARCODE"));
    }

    @Test
    public void testFunctionAnswersOkThenError() throws Exception {
        plugin.testFunction(web, new JSONArray("[\"t\"," + RECEIPT));
        assertEquals(List.of("t OK {\"code\":\"200\"}", "t ERROR 打印失败！"), answers);
        assertEquals("", await(2));
    }

    @Test
    public void columnsFitTheLineCountingChineseAsTwo() throws Exception {
        String row = "{\"type\":\"text\",\"columnNum\":";
        String out = esc("58mm", row + "2,\"text1\":\"合计\",\"text2\":\"9.9\"}," + row + "3,\"text1\":\"苹果\",\"text2\":\"2\",\"text3\":\"9.9\"},"
                + row + "4,\"text1\":\"a-very-long-name\",\"text2\":\"2\",\"text3\":\"1\",\"text4\":\"2\"}");
        assertTrue(out.contains("合计" + " ".repeat(25) + "9.9\n苹果" + " ".repeat(12) + "2" + " ".repeat(12) + "9.9\n"
                + "a-very-long-name 2      1      2\n"));
        out = esc("80mm", row + "4,\"text1\":\"名称\",\"text2\":\"数量\",\"text3\":\"单价\",\"text4\":\"金额\"}");
        assertTrue(out.contains("名称" + " ".repeat(14) + "数量" + " ".repeat(6) + "单价" + " ".repeat(12) + "金额\n"));
    }

    @Test
    public void unsupportedTypeConnectsThenAnswersError() throws Exception {
        plugin.connectPrinter(web, new JSONArray("[\"cb\",{\"mac\":\"" + MAC + "\",\"printType\":\"ZPL\"}," + RECEIPT));
        assertEquals("", await(1));
        assertEquals("cb ERROR {\"msg\":\"不支持的打印类型！\"}", answers.get(0));
        assertTrue(Printer.getConnectState());
    }

    @Test
    public void connectFailureAndMissingMacAnswerErrors() throws Exception {
        socket().close(); // the shadow socket refuses to connect once closed
        plugin.connectPrinter(web, new JSONArray(ESC + RECEIPT));
        await(1);
        assertEquals("cb ERROR {\"msg\":\"连接打印机失败！\"}", answers.get(0));
        assertFalse(Printer.getConnectState());
        plugin.connectPrinter(web, new JSONArray("[\"m\",{\"printType\":\"ESC\"},{}]"));
        assertEquals("m ERROR {\"msg\":\"No value for mac\"}", answers.get(1));
    }

    @Test
    public void sameMacReusesTheLinkAndTscClosesIt() throws Exception {
        plugin.connectPrinter(web, new JSONArray(ESC + RECEIPT));
        await(1);
        Object port = Printer.portManager;
        plugin.connectPrinter(web, new JSONArray(ESC + RECEIPT));
        assertEquals(2, answers.size());
        assertSame(port, Printer.portManager);
        tsc("40x30", "1111", 1);
        assertFalse(Printer.getConnectState());
        // a real device hands out a new socket per connect; the shadow needs a reset for that
        ShadowBluetoothDevice.reset();
        answers.clear();
        assertTrue(tsc("40x30", "1111", 1).endsWith("SOUND 2,100\r\n"));
        assertEquals("cb OK {}", answers.get(0));
        assertNotSame(port, Printer.portManager);
    }

    @Test
    public void zeroCopiesSendsOnlyTheSound() throws Exception {
        assertEquals("SOUND 2,100\r\n", tsc("60x40", "1111", 0));
    }
}
