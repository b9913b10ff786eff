/* Stand-in for the app runtime's web view interface: the runtime (a host program) implements it
 * and runs each callback as script in its page; here the caller that hosts the plug-in does. */
package io.dcloud.common.DHInterface;

import android.app.Activity;

public interface IWebview {
    Activity getActivity();

    /** Receives one answer of a JS call: its callback id, the message, JSUtil.OK or ERROR. */
    void execCallback(String callbackId, String message, int status, boolean keepCallback);
}
