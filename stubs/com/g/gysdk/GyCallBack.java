/* Stand-in for the operator one-tap login SDK's login callback (a sign-in service, not rebuilt here). */
package com.g.gysdk;

public interface GyCallBack {
    void onSuccess(GYResponse response);

    void onFailed(GYResponse response);
}
