/*
 * Drives one JBPrintFeatureImpl method by reflection, with a hand-built IWebview that returns a
 * Robolectric activity and logs each callback. After the call it drains the shadow Bluetooth
 * socket of the device named by args[1].mac until the first callback arrives or 5 seconds pass. It
 * then prints the link state and the captured bytes as GB18030 text and as hex, and closes the
 * shared Printer link.
 */
package io.dcloud.H582BAF34.print;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.util.JSUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * Start of the printing plug-in, doing the runtime's part: calls the method named by -Dmethod with
 * the JSON argument array in the file named by -Dargs, prints every callback, then the bytes that
 * reached the printer (the shadow Bluetooth socket of the mac at index 1) as text and hex.
 * mvn -q test -Dtest=PrintExample -Dmethod=connectPrinter -Dargs=examples/print-esc.json
 */
@RunWith(RobolectricTestRunner.class)
public class PrintExample {
    @Test
    public void run() throws Exception {
        String method = System.getProperty("method", "connectPrinter");
        String file = System.getProperty("args", "examples/print-esc.json");
        JSONArray args = new JSONArray(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Printer.connect works on a new thread, so callbacks can arrive off the test thread; the
        // copy-on-write list is read safely by the wait loop, and its first entry ends the wait.
        List<String> answers = new CopyOnWriteArrayList<>();
        IWebview web = new IWebview() {
            public Activity getActivity() {
                return activity;
            }

            public void execCallback(String id, String message, int status, boolean keep) {
                System.out.println("callback " + id + " " + (status == JSUtil.OK ? "OK " : "ERROR ") + message);
                answers.add(message);
            }
        };
        System.out.println(method + " " + args);
        // getMethod only finds a public method taking exactly (IWebview, JSONArray); an exception
        // thrown inside comes back wrapped in InvocationTargetException.
        JBPrintFeatureImpl.class.getMethod(method, IWebview.class, JSONArray.class)
                .invoke(new JBPrintFeatureImpl(), web, args);

        JSONObject info = args.optJSONObject(1);
        String mac = info == null ? null : info.optString("mac", null);
        // A missing object, a missing mac or one that fails checkBluetoothAddress leaves nothing
        // to read, so an empty stream is used and the report shows 0 bytes.
        InputStream sink = mac == null || !BluetoothAdapter.checkBluetoothAddress(mac) ? InputStream.nullInputStream()
                : Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac)
                .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")))
                .getOutputStreamSink();
        // The pipe behind the shadow socket holds 1 KB: read while waiting so a long job goes through.
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        long end = System.currentTimeMillis() + 5000;
        while (answers.isEmpty() && System.currentTimeMillis() < end) {
            sent.write(sink.readNBytes(sink.available()));
            Thread.sleep(10);
        }
        // One last drain picks up bytes written between the final poll and the callback.
        sent.write(sink.readNBytes(sink.available()));
        if (answers.isEmpty()) {
            System.out.println("no callback within 5 s");
        }
        // True only while Printer holds a port that reports itself connected.
        System.out.println("link open: " + Printer.getConnectState());

        byte[] bytes = sent.toByteArray();
        System.out.println("sent to the printer " + (mac == null ? "(no mac)" : mac) + ": " + bytes.length + " bytes");
        StringBuilder text = new StringBuilder();
        for (char c : new String(bytes, Charset.forName("GB18030")).toCharArray()) {
            // Characters below 0x20 other than newline print as \xNN, e.g. ESC as \x1b; a Chinese
            // character's two GB18030 bytes decode to one char.
            text.append(c < 0x20 && c != '\n' ? String.format("\\x%02x", (int) c) : String.valueOf(c));
        }
        System.out.println("--- text (GB18030; control bytes as \\xNN) ---\n" + text);
        StringBuilder hex = new StringBuilder("--- hex ---");
        for (int i = 0; i < bytes.length; i++) {
            // A newline opens every row of 32 bytes, so byte 32 starts the second line and the
            // rest are space-separated.
            hex.append(i % 32 == 0 ? "\n" : " ").append(String.format("%02x", bytes[i]));
        }
        System.out.println(hex);
        // Clears Printer.portManager so a later run in the same process starts with no link.
        Printer.close();
    }
}
