/* Stand-in for the operator one-tap login SDK's entry point (a sign-in service, not rebuilt here).
 * There is no operator network here: a prelogin gives no masked number, and a login is answered
 * with a failure unless a test has set a success answer. */
package com.g.gysdk;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class GYManager {
    private static final GYManager INSTANCE = new GYManager();
    /** The operator's terms as a prelogin would give them; here a stand-in that says so. */
    private final GyPreloginResult preLoginResult = new GyPreloginResult(
            "运营商服务条款（替身）", "https://example.com/operator-terms-stand-in");
    private GYResponse successAnswer;

    public static GYManager getInstance() {
        return INSTANCE;
    }

    public GyPreloginResult getPreLoginResult() {
        return preLoginResult;
    }

    /** For tests: the next logins answer with this success; null returns to the failure. */
    public void setSuccessAnswer(GYResponse successAnswer) {
        this.successAnswer = successAnswer;
    }

    /**
     * Takes over the page: shows the slogan and makes the login button run the page's own
     * listener, then the login. The answer comes on the main looper. The timeout is not used, as
     * nothing here waits on a network.
     */
    public void eAccountLogin(EloginActivityParam param, int timeout, GyCallBack callBack) {
        if (param.sloganTextview != null) {
            param.sloganTextview.setText("认证服务由运营商提供（替身，无运营商网络）");
        }
        param.loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (param.loginOnClickListener != null) {
                        param.loginOnClickListener.onClick(v);
                    }
                } catch (RuntimeException e) {
                    if (param.uiErrorListener != null) {
                        param.uiErrorListener.onError(e.getMessage());
                    }
                    return;
                }
                GYResponse answer = successAnswer;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (answer != null) {
                            callBack.onSuccess(answer);
                        } else {
                            callBack.onFailed(new GYResponse(false, -1, "无运营商网络，替身 SDK 无法取号"));
                        }
                    }
                });
            }
        });
    }
}
