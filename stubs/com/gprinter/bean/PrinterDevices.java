/* Replacement for the printer SDK's printer description: what to connect to, how, and whom to tell. */
package com.gprinter.bean;

import android.content.Context;

import com.gprinter.utils.CallbackListener;
import com.gprinter.utils.Command;
import com.gprinter.utils.ConnMethod;

public class PrinterDevices {
    private Context context;
    private ConnMethod connMethod;
    private String macAddress;
    private Command command;
    private boolean safety;
    private CallbackListener callbackListener;

    public String getMacAddress() {
        return macAddress;
    }

    public CallbackListener getCallbackListener() {
        return callbackListener;
    }

    /** Builder: each setter fills one field of the device that build() hands out. */
    public static class Build {
        private final PrinterDevices d = new PrinterDevices();

        public Build setContext(Context context) {
            d.context = context;
            return this;
        }

        public Build setConnMethod(ConnMethod connMethod) {
            d.connMethod = connMethod;
            return this;
        }

        public Build setMacAddress(String macAddress) {
            d.macAddress = macAddress;
            return this;
        }

        public Build setCommand(Command command) {
            d.command = command;
            return this;
        }

        public Build setSafety(boolean safety) {
            d.safety = safety;
            return this;
        }

        public Build setCallbackListener(CallbackListener listener) {
            d.callbackListener = listener;
            return this;
        }

        public PrinterDevices build() {
            return d;
        }
    }
}
