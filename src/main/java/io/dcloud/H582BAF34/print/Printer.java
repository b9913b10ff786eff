package io.dcloud.H582BAF34.print;

import com.gprinter.bean.PrinterDevices;
import com.gprinter.io.BluetoothPort;

/**
 * The one printer link of the app. JBPrintFeatureImpl prints through portManager and reuses it
 * while it points at the same mac.
 */
public class Printer {
    private static final Printer INSTANCE = new Printer();

    /** The open port, null while no link is open. */
    public static volatile BluetoothPort portManager = null;

    public static Printer getInstance() {
        return INSTANCE;
    }

    public BluetoothPort getPortManager() {
        return portManager;
    }

    /**
     * Opens a link to the device on a new thread, closing any open one first, and tells the
     * device's listener: onConnecting, then onSuccess with the device or onFailure.
     */
    public static void connect(PrinterDevices devices) {
        // Runs off the caller's thread, so all three listener calls arrive on this new thread.
        new Thread(() -> {
            // portManager stays null from here until openPort succeeds, so getConnectState is
            // false while connecting and after a failure.
            close();
            devices.getCallbackListener().onConnecting();
            BluetoothPort port = new BluetoothPort(devices);
            if (port.openPort()) {
                portManager = port;
                devices.getCallbackListener().onSuccess(devices);
            } else {
                devices.getCallbackListener().onFailure();
            }
        }).start();
    }

    public static void close() {
        // Reads the field once and clears it before closing, so other threads stop seeing the port
        // before it shuts.
        BluetoothPort port = portManager;
        portManager = null;
        if (port != null) {
            port.closePort();
        }
    }

    public static boolean getConnectState() {
        // A local copy keeps a concurrent close from nulling the field between the check and the
        // call.
        BluetoothPort port = portManager;
        return port != null && port.getConnectStatus();
    }
}
