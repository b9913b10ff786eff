/* Stand-in for the operator one-tap login SDK's login answer (a sign-in service, not rebuilt here).
 * Serializable, as the login page puts it into an Intent extra. */
package com.g.gysdk;

import java.io.Serializable;

public class GYResponse implements Serializable {
    private final boolean success;
    private final int code;
    private final String msg;

    public GYResponse(boolean success, int code, String msg) {
        this.success = success;
        this.code = code;
        this.msg = msg;
    }

    public boolean isSuccess() {
        return success;
    }

    @Override
    public String toString() {
        return "GYResponse{success=" + success + ", code=" + code + ", msg=" + msg + "}";
    }
}
