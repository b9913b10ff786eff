/*
 * Shows a one-tap phone-number login page, either as a full-screen page or as a sheet docked at
 * the bottom, and reports what the user does through local broadcasts. onCreate picks the layout
 * from the "fullScreen" extra, then initView binds the views, initData styles them from the JSON
 * in the "uni_verify_style" extra, and startLogin hands those views to GYManager, which fills in
 * the number and runs the login. The same initData and startLogin pair runs again when a new
 * intent arrives, reusing the views already bound. Results, cancels, the other-login button and
 * third-party icon taps each send a broadcast with their own action. The isLoading flag is shared
 * by the login click, the login callback and onDestroy, and it keeps the spinner and the disabled
 * login button in step.
 */
package io.dcloud.feature.igetui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dcloud.android.widget.toast.ToastCompat;
import com.g.gysdk.EloginActivityParam;
import com.g.gysdk.GYManager;
import com.g.gysdk.GYResponse;
import com.g.gysdk.GyCallBack;
import com.g.gysdk.GyPreloginResult;

import io.dcloud.WebviewActivity;
import io.dcloud.application.DCLoudApplicationImpl;
import io.dcloud.common.adapter.util.Logger;
import io.dcloud.common.util.BaseInfo;
import io.dcloud.common.util.DensityUtils;
import io.dcloud.common.util.PdrUtil;
import io.dcloud.common.util.RuningAcitvityUtil;
import io.dcloud.feature.oauth.univerify.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Views found in initView; mIvBackground, mFl3rdPartyLogin and mRv3rdPartyLogin are looked up only
 * for the full-screen layout and stay null in the float layout, so any code that touches them must
 * first check fullScreen.
 */
public class UniVerifyActivity extends AppCompatActivity {
    private RelativeLayout mRlPage;
    private AppCompatImageView mIvBackground;
    private AppCompatImageView mIvClose;
    private AppCompatImageView mIvLogo;
    private AppCompatTextView mTvPhoneNumber;
    private AppCompatTextView mTvSlogan;
    private AppCompatButton mBtnLogin;
    private AppCompatButton mBtnOtherLogin;
    private AppCompatCheckBox mCbPrivacyProtocol;
    private AppCompatImageView mIvLoading;
    private AppCompatTextView mTvPrivacyProtocol;
    private FrameLayout mFl3rdPartyLogin;
    private RecyclerView mRv3rdPartyLogin;

    /**
     * Read once in onCreate; onNewIntent does not read it again, so the layout chosen first stays
     * in use for this instance.
     */
    private boolean fullScreen = false;
    /**
     * True while the spinner runs and the login button is disabled; startLoading and endLoading
     * check it, so repeated calls of either do nothing.
     */
    private boolean isLoading = false;
    /**
     * Set by initData from privacyTerms.isCenterHint and read later by the login click, which
     * centers the unchecked-terms toast when it is true.
     */
    private boolean isCenterHint = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme is called after super.onCreate but before setContentView, so the chosen theme
        // applies to the inflated layout.
        super.onCreate(savedInstanceState);
        fullScreen = getIntent().getBooleanExtra("fullScreen", false);
        if (fullScreen) {
            setTheme(R.style.UniVerify_FullScreen_Style);
            if (BaseInfo.isImmersive){
                setImmersive();
            }
            setContentView(R.layout.dcloud_oauth_univerify_activity_login_fullscreen);
        } else {
            setTheme(R.style.UniVerify_Float_Style);
            setContentView(R.layout.dcloud_oauth_univerify_activity_login_float);
            // The float page is a full-width sheet docked at the bottom.
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            getWindow().setGravity(Gravity.BOTTOM);
        }
        // Portrait is locked on every API level except 26 (O), where the requested orientation is
        // left as it is.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The order matters: initView must bind the views before initData styles them, and
        // startLogin passes those same views to GYManager.
        initView();
        initData();
        startLogin();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this page as running while it is in the foreground; onPause removes it by
        // class name.
        RuningAcitvityUtil.putRuningActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        RuningAcitvityUtil.removeRuningActivity(this.getClass().getName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sent on every destroy, whether the page closed through the close icon, the other-login
        // button or the system.
        Intent intent = new Intent("login_page_closed");
        LocalBroadcastManager.getInstance(UniVerifyActivity.this).sendBroadcast(intent);
        // Stops the spinner if a login was still running; if it was not, endLoading returns at
        // once.
        endLoading();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is needed because initData and startLogin read getIntent(); without it they
        // would see the old extras. The views are not bound again, and initData replaces the
        // previous list decoration instead of adding another.
        setIntent(intent);
        initData();
        startLogin();
    }

    /**
     * Returns false while the checkbox is still unbound, that is before initView has run; after
     * that it reports the live checked state.
     */
    public boolean getPrivacyTermsCheckState(){
        if(mCbPrivacyProtocol == null){
            return false;
        }
        return mCbPrivacyProtocol.isChecked();
    }

    private void initData() {
        // Everything below is inside one catch-all, so a bad style string or a missing package
        // entry stops the styling at that step, prints the stack trace, and leaves the rest of the
        // views as the layout defined them.
        try {
            // parse login config
            String style = getIntent().getStringExtra("uni_verify_style");
            JSONObject styleObj = null;
            // An empty or missing style gives an empty object, so every optX call below falls back
            // to its default value.
            if (TextUtils.isEmpty(style)) {
                styleObj = new JSONObject();
            } else {
                styleObj = new JSONObject(style);
            }
            // optString returns the fallback only when the key is absent; a key that is present
            // but blank goes to parseColor as empty and becomes transparent, not white.
            int normalBgColor = parseColor(styleObj.optString("backgroundColor", "#FFFFFFFF"), "#FFFFFFFF");
            String backgroundImage = styleObj.optString("backgroundImage");
            JSONObject logoObj = styleObj.optJSONObject("icon");
            String logoPath = logoObj == null ? "" : logoObj.optString("path");
            // Sizes go through PdrUtil.parseFloat or parseInt with the numeric default, and then
            // through DensityUtils.dp2px, so a missing "icon" block and a missing width key both
            // give dp2px(60).
            int logoWidth = logoObj == null ? DensityUtils.dp2px(UniVerifyActivity.this, 60) :
                    DensityUtils.dp2px(UniVerifyActivity.this, PdrUtil.parseFloat(logoObj.optString("width", "60px"), 1, 60));
            int logoHeight = logoObj == null ? DensityUtils.dp2px(UniVerifyActivity.this, 60) :
                    DensityUtils.dp2px(UniVerifyActivity.this, PdrUtil.parseFloat(logoObj.optString("height", "60px"), 1, 60));
            JSONObject closeIconObj = styleObj.optJSONObject("closeIcon");
            String closeIconPath = closeIconObj == null ? "" : closeIconObj.optString("path");
            JSONObject numberObj = styleObj.optJSONObject("phoneNum");
            int numberColor = numberObj == null ? parseColor("#FF202020") :
                    parseColor(numberObj.optString("color", "#FF202020"), "#FF202020");
            int numberSize = numberObj == null ? 18 :
                    PdrUtil.parseInt(numberObj.optString("fontSize", "18px"), 1, 18);
            JSONObject sloganObj = styleObj.optJSONObject("slogan");
            int sloganColor = sloganObj == null ? parseColor("#FFBBBBBB") :
                    parseColor(sloganObj.optString("color", "#FFBBBBBB"), "#FFBBBBBB");
            int sloganSize = sloganObj == null ? 11 :
                    PdrUtil.parseInt(sloganObj.optString("fontSize", "11px"), 1, 11);
            JSONObject loginObj = styleObj.optJSONObject("authButton");
            int loginNormalColor = loginObj == null ? parseColor("#FF1AAC4E") :
                    parseColor(loginObj.optString("normalColor", "#FF1AAC4E"), "#FF1AAC4E");
            int loginHighlightColor = loginObj == null ? parseColor("#FF1AAC4E") :
                    parseColor(loginObj.optString("highlightColor", "#FF1AAC4E"), "#FF1AAC4E");
            int loginWidth = loginObj == null ? DensityUtils.dp2px(UniVerifyActivity.this, 300) :
                    DensityUtils.dp2px(UniVerifyActivity.this, PdrUtil.parseFloat(loginObj.optString("width", "300px"), 1, 300));
            int loginHeight = loginObj == null ? DensityUtils.dp2px(UniVerifyActivity.this, 47) :
                    DensityUtils.dp2px(UniVerifyActivity.this, PdrUtil.parseFloat(loginObj.optString("height", "47px"), 1, 47));
            int loginColor = loginObj == null ? Color.WHITE :
                    parseColor(loginObj.optString("textColor", "#FFFFFFFF"), "#FFFFFFFF");
            String loginText = loginObj == null ? DCLoudApplicationImpl.self().getContext().getString(R.string.dcloud_feature_oauth_univerify_default_login_btn_text) :
                    loginObj.optString("title", DCLoudApplicationImpl.self().getContext().getString(R.string.dcloud_feature_oauth_univerify_default_login_btn_text));
            int loginBorderRadius = loginObj == null ? DensityUtils.dp2px(UniVerifyActivity.this, 24) :
                    DensityUtils.dp2px(UniVerifyActivity.this, PdrUtil.parseFloat(loginObj.optString("borderRadius", "24px"), 1, 24));
            JSONObject otherLoginObj = styleObj.optJSONObject("otherLoginButton");
            // The other-login button is shown unless the block exists and sets visible to false.
            boolean otherLoginVisible = otherLoginObj == null || otherLoginObj.optBoolean("visible", true);
            // These colors fall back to transparent, so a missing or invalid value leaves the
            // button background transparent.
            int otherLoginNormalColor = otherLoginObj == null ? 0 :
                    parseColor(otherLoginObj.optString("normalColor"), "#00000000");
            int otherLoginHighlightColor = otherLoginObj == null ? 0 :
                    parseColor(otherLoginObj.optString("highlightColor"), "#00000000");
            int otherLoginWidth = otherLoginObj == null ? DensityUtils.dp2px(UniVerifyActivity.this, 300) :
                    DensityUtils.dp2px(UniVerifyActivity.this, PdrUtil.parseFloat(otherLoginObj.optString("width", "300px"), 1, 300));
            int otherLoginHeight = otherLoginObj == null ? DensityUtils.dp2px(UniVerifyActivity.this, 47) :
                    DensityUtils.dp2px(UniVerifyActivity.this, PdrUtil.parseFloat(otherLoginObj.optString("height", "47px"), 1, 47));
            int otherLoginColor = otherLoginObj == null ? parseColor("#FF656565") :
                    parseColor(otherLoginObj.optString("textColor", "#FF656565"), "#FF656565");
            String otherLoginText = otherLoginObj == null ? DCLoudApplicationImpl.self().getContext().getString(R.string.dcloud_feature_oauth_univerify_default_switch_btn_text) :
                    otherLoginObj.optString("title", DCLoudApplicationImpl.self().getContext().getString(R.string.dcloud_feature_oauth_univerify_default_switch_btn_text));
            int otherLoginBorderRadius = otherLoginObj == null ? DensityUtils.dp2px(UniVerifyActivity.this, 24) :
                    DensityUtils.dp2px(UniVerifyActivity.this, PdrUtil.parseFloat(otherLoginObj.optString("borderRadius", "24px"), 1, 24));
            JSONObject privacyTermsObj = styleObj.optJSONObject("privacyTerms");
            isCenterHint = privacyTermsObj != null && privacyTermsObj.optBoolean("isCenterHint", false);
            // With no privacyTerms block the checkbox starts checked; with a block, the default is
            // still true unless defaultCheckBoxState is false.
            boolean defaultCheckBoxState = privacyTermsObj == null || privacyTermsObj.optBoolean("defaultCheckBoxState", true);
            String uncheckedImage = privacyTermsObj == null ? "" : privacyTermsObj.optString("uncheckedImage");
            String checkedImage = privacyTermsObj == null ? "" : privacyTermsObj.optString("checkedImage");
            int privacyColor = privacyTermsObj == null ? parseColor("#FF8A8B90") :
                    parseColor(privacyTermsObj.optString("textColor", "#FF8A8B90"), "#FF8A8B90");
            int privacyTermsColor = privacyTermsObj == null ? parseColor("#FF1D4788") :
                    parseColor(privacyTermsObj.optString("termsColor", "#FF1D4788"), "#FF1D4788");
            // The one checkBoxSize value is used for both the width and the height of the checkbox
            // below.
            int privacyCheckBoxWidth = privacyTermsObj == null ? DensityUtils.dp2px(UniVerifyActivity.this, 12) :
                    DensityUtils.dp2px(UniVerifyActivity.this, PdrUtil.parseInt(privacyTermsObj.optString("checkBoxSize", "12px"), 1, 12));
            String privacyPrefix = privacyTermsObj == null ? DCLoudApplicationImpl.self().getContext().getString(R.string.dcloud_feature_oauth_univerify_default_scheme_hint_prefix) :
                    privacyTermsObj.optString("prefix", DCLoudApplicationImpl.self().getContext().getString(R.string.dcloud_feature_oauth_univerify_default_scheme_hint_prefix));
            String privacySuffix = privacyTermsObj == null ? DCLoudApplicationImpl.self().getContext().getString(R.string.dcloud_feature_oauth_univerify_default_scheme_hint_suffix) :
                    privacyTermsObj.optString("suffix", DCLoudApplicationImpl.self().getContext().getString(R.string.dcloud_feature_oauth_univerify_default_scheme_hint_suffix));
            int privacyTermsFontSize = privacyTermsObj == null ? 11 :
                    PdrUtil.parseInt(privacyTermsObj.optString("fontSize", "11px"), 1, 11);
            // Only entries that have both a non-empty title and a non-empty url are kept;
            // generatePrivacyTerms then uses this list only when it holds exactly one or two
            // items.
            List<PrivacyItemInfo> privacyItemInfos = new ArrayList<>();
            if (privacyTermsObj != null) {
                JSONArray privacyItemsArray = privacyTermsObj.optJSONArray("privacyItems");
                if (privacyItemsArray != null) {
                    for (int i = 0; i < privacyItemsArray.length(); i++) {
                        JSONObject privacyItemsObj = privacyItemsArray.optJSONObject(i);
                        if (privacyItemsObj != null) {
                            String title = privacyItemsObj.optString("title");
                            String url = privacyItemsObj.optString("url");
                            if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(url)) {
                                PrivacyItemInfo privacyItemInfo = new PrivacyItemInfo();
                                privacyItemInfo.setTitle(title);
                                privacyItemInfo.setUrl(url);
                                privacyItemInfos.add(privacyItemInfo);
                            }
                        }
                    }
                }
            }
            JSONObject thirdPartyLoginObj = styleObj.optJSONObject("buttons");
            // This shared width sizes every icon through the adapter and drives the spacing math
            // below.
            int thirdPartyIconWidth = thirdPartyLoginObj == null ? DensityUtils.dp2px(UniVerifyActivity.this, 45) :
                    DensityUtils.dp2px(UniVerifyActivity.this, PdrUtil.parseFloat(thirdPartyLoginObj.optString("iconWidth", "45px"), 1, 45));
            // Each entry of "list" becomes one icon. The __cb__ object is kept whole, and its "id"
            // is read only when the icon is tapped.
            List<ThirdPartyLoginInfo> thirdPartyLoginInfos = new ArrayList<>();
            if (thirdPartyLoginObj != null) {
                JSONArray thirdPartyLogins = thirdPartyLoginObj.optJSONArray("list");
                if (thirdPartyLogins != null) {
                    for (int i = 0; i < thirdPartyLogins.length(); i++) {
                        JSONObject thirdPartyLoginJson = thirdPartyLogins.optJSONObject(i);
                        if (thirdPartyLoginJson != null) {
                            ThirdPartyLoginInfo info = new ThirdPartyLoginInfo();
                            info.setIconWidth(DensityUtils.dp2px(UniVerifyActivity.this, PdrUtil.parseFloat(thirdPartyLoginJson.optString("iconWidth", "45px"), 1, 45)));
                            info.setIconPath(thirdPartyLoginJson.optString("iconPath"));
                            info.setOnclick(thirdPartyLoginJson.optString("onclick"));
                            info.set__cb__Obj(thirdPartyLoginJson.optJSONObject("__cb__"));
                            thirdPartyLoginInfos.add(info);
                        }
                    }
                }
            }
            // Full screen uses either a solid color, which is also pushed to the status bar in
            // immersive mode, or a background image; when an image path is set the color is not
            // applied.
            if (fullScreen) {
                if (TextUtils.isEmpty(backgroundImage)) {
                    if (BaseInfo.isImmersive) {
                        setStatusBarBackground(normalBgColor);
                    }
                    mRlPage.setBackgroundColor(normalBgColor);
                } else {
                    mIvBackground.setVisibility(View.VISIBLE);
                    mIvBackground.setImageDrawable(generateResourceDrawable(backgroundImage));
                }
            } else {
                // For the float sheet, only the top two corners are rounded by 10dp. The radii
                // array holds x,y pairs for top-left, top-right, bottom-right and bottom-left, in
                // that order.
                GradientDrawable pageBackground = new GradientDrawable();
                pageBackground.setCornerRadii(
                        new float[]{
                                DensityUtils.dp2px(UniVerifyActivity.this, 10),
                                DensityUtils.dp2px(UniVerifyActivity.this, 10),
                                DensityUtils.dp2px(UniVerifyActivity.this, 10),
                                DensityUtils.dp2px(UniVerifyActivity.this, 10),
                                0, 0, 0, 0
                        }
                );
                pageBackground.setColor(normalBgColor);
                mRlPage.setBackground(pageBackground);
            }
            // When no custom logo resolves, the app's own launcher icon is shown;
            // getApplicationInfo on this package is what may throw NameNotFoundException into the
            // catch.
            Drawable logoIcon = generateResourceDrawable(logoPath);
            if (logoIcon == null) {
                PackageManager packageManager = getPackageManager();
                ApplicationInfo ai = packageManager.getApplicationInfo(getPackageName(), 0);
                mIvLogo.setImageDrawable(ai.loadIcon(packageManager));
            } else {
                mIvLogo.setImageDrawable(logoIcon);
            }
            // The cast assumes the logo sits directly in a RelativeLayout in both layouts; the
            // login buttons below make the same assumption.
            RelativeLayout.LayoutParams logoLayoutParams = (RelativeLayout.LayoutParams) mIvLogo.getLayoutParams();
            logoLayoutParams.width = logoWidth;
            logoLayoutParams.height = logoHeight;
            mIvLogo.setLayoutParams(logoLayoutParams);
            Drawable closeIcon = generateResourceDrawable(closeIconPath);
            if (closeIcon == null) {
                mIvClose.setImageResource(R.drawable.dcloud_oauth_univerify_icon_close);
            } else {
                mIvClose.setImageDrawable(closeIcon);
            }
            mTvPhoneNumber.setTextColor(numberColor);
            mTvPhoneNumber.setTextSize(numberSize);
            mTvSlogan.setTextColor(sloganColor);
            mTvSlogan.setTextSize(sloganSize);
            GradientDrawable loginNormalDrawable = new GradientDrawable();
            loginNormalDrawable.setColor(loginNormalColor);
            loginNormalDrawable.setCornerRadius(loginBorderRadius);
            GradientDrawable loginHighlightDrawable = new GradientDrawable();
            loginHighlightDrawable.setColor(loginHighlightColor);
            loginHighlightDrawable.setCornerRadius(loginBorderRadius);
            // The pressed state must be added before the empty state set, because a
            // StateListDrawable uses the first entry that matches and an empty set matches every
            // state; added the other way round, the highlight color would never show.
            StateListDrawable loginBtnStateListDrawable = new StateListDrawable();
            loginBtnStateListDrawable.addState(new int[]{android.R.attr.state_pressed}, loginHighlightDrawable);
            loginBtnStateListDrawable.addState(new int[]{}, loginNormalDrawable);
            mBtnLogin.setBackgroundDrawable(loginBtnStateListDrawable);
            mBtnLogin.setText(loginText);
            mBtnLogin.setTextColor(loginColor);
            RelativeLayout.LayoutParams loginButtonLayoutParams = (RelativeLayout.LayoutParams) mBtnLogin.getLayoutParams();
            loginButtonLayoutParams.width = loginWidth;
            loginButtonLayoutParams.height = loginHeight;
            mBtnLogin.setLayoutParams(loginButtonLayoutParams);
            GradientDrawable otherLoginNormalDrawable = new GradientDrawable();
            otherLoginNormalDrawable.setColor(otherLoginNormalColor);
            otherLoginNormalDrawable.setCornerRadius(otherLoginBorderRadius);
            GradientDrawable otherLoginHighlightDrawable = new GradientDrawable();
            otherLoginHighlightDrawable.setColor(otherLoginHighlightColor);
            otherLoginHighlightDrawable.setCornerRadius(otherLoginBorderRadius);
            StateListDrawable otherLoginStateListDrawable = new StateListDrawable();
            otherLoginStateListDrawable.addState(new int[]{android.R.attr.state_pressed}, otherLoginHighlightDrawable);
            otherLoginStateListDrawable.addState(new int[]{}, otherLoginNormalDrawable);
            // Visibility is set here as well as on the layout, which matters later when choosing
            // the view the third-party row is placed below.
            mBtnOtherLogin.setVisibility(otherLoginVisible ? View.VISIBLE : View.GONE);
            mBtnOtherLogin.setBackground(otherLoginStateListDrawable);
            mBtnOtherLogin.setText(otherLoginText);
            mBtnOtherLogin.setTextColor(otherLoginColor);
            RelativeLayout.LayoutParams otherLoginButtonLayoutParams = (RelativeLayout.LayoutParams) mBtnOtherLogin.getLayoutParams();
            otherLoginButtonLayoutParams.width = otherLoginWidth;
            otherLoginButtonLayoutParams.height = otherLoginHeight;
            mBtnOtherLogin.setLayoutParams(otherLoginButtonLayoutParams);
            Drawable uncheckedDrawable = generateResourceDrawable(uncheckedImage);
            Drawable checkedDrawable = generateResourceDrawable(checkedImage);
            // Missing or unreadable custom images fall back to the bundled unchecked and checked
            // icons.
            if (uncheckedDrawable == null) {
                uncheckedDrawable = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.dcloud_oauth_univerify_icon_privacy_unchecked));
            }
            if (checkedDrawable == null) {
                checkedDrawable = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.dcloud_oauth_univerify_icon_privacy_checked));
            }
            // The checked entry comes first for the same first-match reason as the button state
            // lists above.
            StateListDrawable privacyProtocolStateListDrawable = new StateListDrawable();
            privacyProtocolStateListDrawable.addState(new int[]{android.R.attr.state_checked}, checkedDrawable);
            privacyProtocolStateListDrawable.addState(new int[]{}, uncheckedDrawable);
            // The images are set as the background, so the box shows them at the configured size.
            mCbPrivacyProtocol.setBackground(privacyProtocolStateListDrawable);
            mCbPrivacyProtocol.setChecked(defaultCheckBoxState);
            FrameLayout.LayoutParams privacyProtocolLayoutParams = (FrameLayout.LayoutParams) mCbPrivacyProtocol.getLayoutParams();
            privacyProtocolLayoutParams.width = privacyCheckBoxWidth;
            privacyProtocolLayoutParams.height = privacyCheckBoxWidth;
            mCbPrivacyProtocol.setLayoutParams(privacyProtocolLayoutParams);
            // generatePrivacyTerms reads the prelogin result from GYManager, so this line depends
            // on a prelogin having already been run elsewhere.
            mTvPrivacyProtocol.setText(generatePrivacyTerms(privacyPrefix, privacySuffix, privacyColor, privacyTermsColor, privacyItemInfos));
            mTvPrivacyProtocol.setTextSize(privacyTermsFontSize);
            // The float layout has no third-party row.
            if (!fullScreen) {
                return;
            }
            RelativeLayout.LayoutParams thirdPartyLoginLayoutParams = (RelativeLayout.LayoutParams) mFl3rdPartyLogin.getLayoutParams();
            // The icon row follows whichever button is the lowest visible one, so hiding the
            // other-login button moves the row up under the login button.
            if (otherLoginVisible) {
                thirdPartyLoginLayoutParams.addRule(RelativeLayout.BELOW, mBtnOtherLogin.getId());
            } else {
                thirdPartyLoginLayoutParams.addRule(RelativeLayout.BELOW, mBtnLogin.getId());
            }
            mFl3rdPartyLogin.setLayoutParams(thirdPartyLoginLayoutParams);
            // Spreads the icons across the screen width with equal gaps: for a 1080px screen and
            // three 135px icons, (1080 - 405) / 4 = 168px, used as the left offset of each icon,
            // which leaves about the same gap on the right. With an empty list the margin is the
            // whole width, but no items are drawn.
            int itemMargin = (getResources().getDisplayMetrics().widthPixels - thirdPartyIconWidth * thirdPartyLoginInfos.size()) /
                    (thirdPartyLoginInfos.size() + 1);
            // onNewIntent runs initData again: the earlier decoration is replaced, not added to.
            if (mRv3rdPartyLogin.getItemDecorationCount() > 0) {
                mRv3rdPartyLogin.removeItemDecorationAt(0);
            }
            mRv3rdPartyLogin.addItemDecoration(new ThirdPartyLoginItemDecoration(itemMargin));
            // A new adapter is built on each initData call, so a second intent replaces the icon
            // list instead of adding to it.
            mRv3rdPartyLogin.setAdapter(new ThirdPartyLoginAdapter(thirdPartyLoginInfos, thirdPartyIconWidth, this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        mRlPage = findViewById(R.id.rl_page);
        if (fullScreen) {
            mIvBackground = findViewById(R.id.iv_background);
        }
        mIvClose = findViewById(R.id.iv_close);
        // Cancel path: reports user_cancelled and closes the page; onDestroy then also sends
        // login_page_closed.
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("user_cancelled");
                LocalBroadcastManager.getInstance(UniVerifyActivity.this).sendBroadcast(intent);
                finish();
            }
        });
        mIvLogo = findViewById(R.id.iv_logo);
        mTvPhoneNumber = findViewById(R.id.tv_phone_number);
        mTvSlogan = findViewById(R.id.tv_slogan);
        mTvPrivacyProtocol = findViewById(R.id.tv_privacy_protocol);
        // LinkMovementMethod is what lets the ClickableSpans in the terms text receive taps, and
        // the transparent highlight stops the tapped link from being tinted.
        mTvPrivacyProtocol.setMovementMethod(LinkMovementMethod.getInstance());
        mTvPrivacyProtocol.setHighlightColor(Color.TRANSPARENT);
        mBtnLogin = findViewById(R.id.btn_login);
        mIvLoading = findViewById(R.id.iv_loading);
        mBtnOtherLogin = findViewById(R.id.tv_other_login);
        // Reports the switch to another login method and closes this page.
        mBtnOtherLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("other_login_click");
                LocalBroadcastManager.getInstance(UniVerifyActivity.this).sendBroadcast(intent);
                finish();
            }
        });
        mCbPrivacyProtocol = findViewById(R.id.cb_privacy_protocol);
        if (fullScreen) {
            mFl3rdPartyLogin = findViewById(R.id.fl_3rd_party_login);
            mRv3rdPartyLogin = findViewById(R.id.rv_3rd_party_login);
            // The icons scroll in one horizontal row; this is done only for the full-screen layout
            // because only that layout has the list.
            mRv3rdPartyLogin.setLayoutManager(new LinearLayoutManager(UniVerifyActivity.this, LinearLayoutManager.HORIZONTAL, false));
        }
    }

    /**
     * Builds the consent sentence as prefix, then the carrier's terms link from the prelogin
     * result, then the extra items, then the suffix. With two items it reads prefix, carrier link,
     * "、", item 0, the localized "and", item 1, suffix. With one item only the "and" joiner and
     * that item are added, and any other count adds nothing between the carrier link and the
     * suffix.
     */
    private SpannableStringBuilder generatePrivacyTerms(String privacyPrefix, String privacySuffix,
                                                        int normalColor, int termsColor,
                                                        List<PrivacyItemInfo> items) {
        GyPreloginResult preLoginResult = GYManager.getInstance().getPreLoginResult();
        SpannableStringBuilder privacyTerms = new SpannableStringBuilder();
        appendNormalTerms(privacyTerms, privacyPrefix, normalColor);
        appendHrefTerms(privacyTerms, preLoginResult.getPrivacyName(), preLoginResult.getPrivacyUrl(), termsColor);
        if (items.size() == 1) {
            appendNormalTerms(privacyTerms, DCLoudApplicationImpl.self().getContext().getString(R.string.dcloud_feature_oauth_univerify_default_scheme_hint_solt_and), normalColor);
            appendHrefTerms(privacyTerms, items.get(0).getTitle(), items.get(0).getUrl(), termsColor);
        } else if (items.size() == 2) {
            appendNormalTerms(privacyTerms, "、", normalColor);
            appendHrefTerms(privacyTerms, items.get(0).getTitle(), items.get(0).getUrl(), termsColor);
            appendNormalTerms(privacyTerms, DCLoudApplicationImpl.self().getContext().getString(R.string.dcloud_feature_oauth_univerify_default_scheme_hint_solt_and), normalColor);
            appendHrefTerms(privacyTerms, items.get(1).getTitle(), items.get(1).getUrl(), termsColor);
        }
        appendNormalTerms(privacyTerms, privacySuffix, normalColor);
        return privacyTerms;
    }

    /**
     * Remembering the length before the append makes each span cover only the newly appended
     * title; SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended later from joining the span.
     */
    private void appendHrefTerms(SpannableStringBuilder privacyTerms, String title, String url, int termsColor) {
        int start = privacyTerms.length();
        privacyTerms.append(title);
        privacyTerms.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Opens the terms in the app's WebviewActivity; the url is passed both as the
                // "url" extra and as the intent data with ACTION_VIEW.
                Intent intent = new Intent(UniVerifyActivity.this, WebviewActivity.class);
                intent.putExtra("url", url);
                intent.setData(Uri.parse(url));
                intent.setAction(Intent.ACTION_VIEW);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Removes the default link underline; the bold style and the terms color come from
                // the two spans added next.
                ds.setUnderlineText(false);
            }
        }, start, privacyTerms.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacyTerms.setSpan(new StyleSpan(Typeface.BOLD), start, privacyTerms.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacyTerms.setSpan(new ForegroundColorSpan(termsColor), start, privacyTerms.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Adds plain, colored text; the spans from appendHrefTerms stay in place because each span is
     * bound to its own range.
     */
    private void appendNormalTerms(SpannableStringBuilder privacyTerms, String text, int normalColor) {
        int start = privacyTerms.length();
        privacyTerms.append(text);
        privacyTerms.setSpan(new ForegroundColorSpan(normalColor), start, privacyTerms.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Empty gives transparent, and any other invalid value lets Color.parseColor throw
     * IllegalArgumentException; in this class it is only called with fixed defaults.
     */
    private int parseColor(String value) {
        if (TextUtils.isEmpty(value)) {
            return Color.TRANSPARENT;
        }
        return Color.parseColor(value);
    }

    /**
     * Empty input gives transparent and does not use defaultValue, while unparseable input such as
     * "red1" falls back to defaultValue; a bad defaultValue would itself throw.
     */
    private int parseColor(String value, String defaultValue) {
        if (TextUtils.isEmpty(value)) {
            return Color.TRANSPARENT;
        }
        int color = Color.TRANSPARENT;
        try {
            color = Color.parseColor(value);
        } catch (IllegalArgumentException iae) {
            color = Color.parseColor(defaultValue);
        }
        return color;
    }

    /**
     * Title and url of one extra terms link, filled in by initData only when both are non-empty.
     */
    private static class PrivacyItemInfo {
        private String title;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * One third-party icon entry parsed from the "buttons.list" JSON; the adapter reads the icon
     * path, and the stored __cb__ object supplies the id broadcast when the icon is tapped.
     */
    private static class ThirdPartyLoginInfo {
        private String iconPath;
        private int iconWidth;
        private String onclick;
        private JSONObject __cb__Obj;

        public String getIconPath() {
            return iconPath;
        }

        public int getIconWidth() {
            return iconWidth;
        }

        public String getOnclick() {
            return onclick;
        }

        public JSONObject get__cb__Obj() {
            return __cb__Obj;
        }

        public void setIconPath(String iconPath) {
            this.iconPath = iconPath;
        }

        public void setIconWidth(int iconWidth) {
            this.iconWidth = iconWidth;
        }

        public void setOnclick(String onclick) {
            this.onclick = onclick;
        }

        public void set__cb__Obj(JSONObject __cb__Obj) {
            this.__cb__Obj = __cb__Obj;
        }
    }

    /**
     * Lets the full-screen content draw under a transparent status bar: the translucent flag is
     * cleared so that the window itself paints the bar, and LIGHT_STATUS_BAR requests dark status
     * icons.
     */
    private void setImmersive() {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    private void setStatusBarBackground(int color){
        // The color is applied only when PdrUtil.checkStatusbarColor accepts it; otherwise the
        // status bar keeps the color set in setImmersive.
        if(PdrUtil.checkStatusbarColor(color)){
            getWindow().setStatusBarColor(color);
        }
    }

    private void startLogin() {
        // Passes this page's own views to the SDK so it can fill in the masked number and slogan
        // and watch the login button, checkbox and terms text.
        EloginActivityParam activityParam = new EloginActivityParam()
                .setActivity(this)
                .setNumberTextview(mTvPhoneNumber)
                .setSloganTextview(mTvSlogan)
                .setLoginButton(mBtnLogin)
                .setPrivacyCheckbox(mCbPrivacyProtocol)
                .setPrivacyTextview(mTvPrivacyProtocol)
                .setUiErrorListener(new EloginActivityParam.UIErrorListener() {
                    @Override
                    public void onError(String string) {
                        Logger.e("oauth-univerify", "ui error -> " + string);
                    }
                })
                .setLoginOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // With the terms unchecked, the click shows the toast and then throws
                        // IllegalStateException out of the listener instead of starting the
                        // spinner; with them checked, only the spinner starts here.
                        if (!mCbPrivacyProtocol.isChecked()) {
                            ToastCompat toast = ToastCompat.makeText(UniVerifyActivity.this, DCLoudApplicationImpl.self().getContext().getString(R.string.dcloud_feature_oauth_univerify_un_checked_toast_text), Toast.LENGTH_SHORT);
                            if(isCenterHint){
                                toast.setGravity(Gravity.CENTER, 0, 0);
                            }
                            toast.show();
                            throw new IllegalStateException("please confirm scheme");
                        } else {
                            startLoading();
                        }
                    }
                });
        // Both outcomes are broadcast as login_result carrying the GYResponse. Only failure calls
        // endLoading, so after a success the spinner keeps turning until onDestroy stops it.
        GYManager.getInstance().eAccountLogin(activityParam, 5000, new GyCallBack() {
            @Override
            public void onSuccess(GYResponse gyResponse) {
                Logger.d("oauth-univerify", "login success -> " + gyResponse);
                Intent intent = new Intent("login_result");
                intent.putExtra("gy_response", gyResponse);
                LocalBroadcastManager.getInstance(UniVerifyActivity.this).sendBroadcast(intent);
            }

            @Override
            public void onFailed(GYResponse gyResponse) {
                Logger.e("oauth-univerify", "login failure -> " + gyResponse);
                Intent intent = new Intent("login_result");
                intent.putExtra("gy_response", gyResponse);
                LocalBroadcastManager.getInstance(UniVerifyActivity.this).sendBroadcast(intent);
                endLoading();
            }
        });
    }

    /**
     * Paths starting with /data or /storage are read from the file system and give null if the
     * file is missing. Any other path is opened from the app's assets with one leading separator
     * removed, so "/static/logo.png" opens asset "static/logo.png", and a read error gives null.
     */
    private Drawable generateResourceDrawable(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        if (path.startsWith("/data") || path.startsWith("/storage")) {
            boolean exists = new File(path).exists();
            return exists ? Drawable.createFromPath(path) : null;
        } else {
            if (path.startsWith(File.separator)) {
                path = path.substring(File.separator.length());
            }
            try (InputStream is = getAssets().open(path)) {
                return Drawable.createFromStream(is, null);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    private void startLoading() {
        if (isLoading) {
            return;
        }
        isLoading = true;
        mIvLoading.setVisibility(View.VISIBLE);
        // Spins the image around its own center, one full turn per 1000 ms, with a linear
        // interpolator so the speed is steady, and repeats until endLoading clears it.
        RotateAnimation animation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1000);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        mIvLoading.startAnimation(animation);
        // The button is disabled so it cannot start a second login while the first one runs;
        // endLoading turns it back on.
        mBtnLogin.setEnabled(false);
    }

    private void endLoading() {
        if (!isLoading) {
            return;
        }
        isLoading = false;
        mIvLoading.setVisibility(View.GONE);
        mIvLoading.clearAnimation();
        mBtnLogin.setEnabled(true);
    }

    /**
     * Binds the third-party icons; the activity is held only through a WeakReference, and is used
     * to load each icon drawable and to open assets when sizing the icon.
     */
    private static class ThirdPartyLoginAdapter extends RecyclerView.Adapter<ThirdPartyLoginViewHolder> {

        private final List<ThirdPartyLoginInfo> mData;
        private final int mIconWidth;
        private final WeakReference<UniVerifyActivity> mWeakRef;

        public ThirdPartyLoginAdapter(List<ThirdPartyLoginInfo> data, int iconWidth, UniVerifyActivity activity) {
            this.mData = data;
            this.mIconWidth = iconWidth;
            this.mWeakRef = new WeakReference<>(activity);
        }

        @NonNull
        @Override
        public ThirdPartyLoginViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.dcloud_oauth_univerify_viewholder_3rd_party_login, parent, false);
            return new ThirdPartyLoginViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ThirdPartyLoginViewHolder holder, int position) {
            // Binding gives every icon the shared width and a height that keeps the image's aspect
            // ratio, then loads the image only if the activity is still alive.
            ThirdPartyLoginInfo info = mData.get(position);
            if (info == null) {
                return;
            }
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.mIv3rdPartyLogin.getLayoutParams();
            params.width = mIconWidth;
            params.height = getIconHeight(info.getIconPath());
            holder.mIv3rdPartyLogin.setLayoutParams(params);
            UniVerifyActivity activity = mWeakRef.get();
            if (activity != null) {
                holder.mIv3rdPartyLogin.setImageDrawable(activity.generateResourceDrawable(info.getIconPath()));
            }
            // The tap is broadcast only for entries with a __cb__ object, using
            // "3rd_party_login_click" as both the action and the extra key, with the object's "id"
            // as the value.
            holder.mIv3rdPartyLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(info.get__cb__Obj() != null){
                        Intent intent = new Intent("3rd_party_login_click");
                        intent.putExtra("3rd_party_login_click", info.get__cb__Obj().optString("id"));
                        LocalBroadcastManager.getInstance(v.getContext()).sendBroadcast(intent);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mData == null ? 0 : mData.size();
        }

        /**
         * Reads only the image bounds, since inJustDecodeBounds decodes no pixels, using the same
         * /data and /storage versus assets rule as generateResourceDrawable. Example: a 90x60
         * image with a 135px icon width gives a scale of 1.5 and a height of 135 / 1.5 = 90.
         */
        private int getIconHeight(String iconPath) {
            Options options = new Options();
            options.inJustDecodeBounds = true;
            if (iconPath.startsWith("/data") || iconPath.startsWith("/storage")) {
                BitmapFactory.decodeFile(iconPath, options);
            } else {
                if (iconPath.startsWith(File.separator)) {
                    iconPath = iconPath.substring(File.separator.length());
                }
                try (InputStream is = mWeakRef.get().getAssets().open(iconPath)) {
                    BitmapFactory.decodeStream(is, null, options);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            float scale = (options.outWidth * 1.0f) / options.outHeight;
            return (int) (mIconWidth / scale);
        }
    }

    private static class ThirdPartyLoginViewHolder extends RecyclerView.ViewHolder {
        private final MaskableImageView mIv3rdPartyLogin;

        public ThirdPartyLoginViewHolder(@NonNull View itemView) {
            super(itemView);
            mIv3rdPartyLogin = itemView.findViewById(R.id.btn_3rd_party_login);
        }
    }

    /**
     * Puts mItemMargin to the left of every item and nothing on the other sides, which together
     * with the margin math in initData centers the row of icons.
     */
    private static class ThirdPartyLoginItemDecoration extends RecyclerView.ItemDecoration {
        private final int mItemMargin;

        public ThirdPartyLoginItemDecoration(int itemMargin) {
            this.mItemMargin = itemMargin;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            outRect.set(mItemMargin, 0, 0, 0);
        }
    }
}
