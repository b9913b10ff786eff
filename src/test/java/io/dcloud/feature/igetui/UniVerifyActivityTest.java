/*
 * Robolectric tests for UniVerifyActivity, the login page, built with a fullScreen flag and an
 * optional uni_verify_style JSON extra. Each test opens the page through open(), reads or clicks
 * its views, and checks what the page sent through LocalBroadcastManager. The receiver registered
 * in listen() fills broadcasts. actions() must run before reading broadcasts, because it idles the
 * main looper and only then are queued broadcasts and posted login answers delivered. GYManager
 * answers a login with a failure unless setSuccessAnswer holds a response, so stopListening()
 * clears that answer after each test.
 */
package io.dcloud.feature.igetui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.g.gysdk.GYManager;
import com.g.gysdk.GYResponse;

import io.dcloud.WebviewActivity;
import io.dcloud.common.util.DensityUtils;
import io.dcloud.feature.oauth.univerify.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UniVerifyActivityTest {
    /**
     * Every intent the receiver gets, in arrival order; actions() and the tests read it.
     */
    private final List<Intent> broadcasts = new ArrayList<>();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            broadcasts.add(intent);
        }
    };
    /**
     * Kept so a test can drive the rest of the lifecycle, as in pause().stop().destroy(), which
     * sends login_page_closed.
     */
    private ActivityController<UniVerifyActivity> controller;
    private UniVerifyActivity page;

    /**
     * Registers before each test, so nothing the page sends during setup or clicks is missed. Only
     * these five actions are recorded, so a list comparison cannot see any other action.
     */
    @Before
    public void listen() {
        IntentFilter filter = new IntentFilter();
        for (String action : new String[]{"login_result", "user_cancelled", "other_login_click",
                "3rd_party_login_click", "login_page_closed"}) {
            filter.addAction(action);
        }
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(receiver, filter);
    }

    /**
     * The receiver is unregistered so receivers do not pile up across tests. The success answer is
     * cleared because GYManager is a single shared instance, and a success left set would leak
     * into later login tests.
     */
    @After
    public void stopListening() {
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).unregisterReceiver(receiver);
        GYManager.getInstance().setSuccessAnswer(null);
    }

    /**
     * setup() takes the activity through create, start and resume. A null style adds no extra at
     * all, which is how the default tests run.
     */
    private UniVerifyActivity open(boolean fullScreen, String style) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UniVerifyActivity.class)
                .putExtra("fullScreen", fullScreen);
        if (style != null) {
            intent.putExtra("uni_verify_style", style);
        }
        controller = Robolectric.buildActivity(UniVerifyActivity.class, intent).setup();
        page = controller.get();
        return page;
    }

    /**
     * The type comes from the assignment target, so a wrong type fails there with
     * ClassCastException. An id missing from the inflated layout gives null, which
     * opensAsBottomSheet relies on.
     */
    private <T extends View> T view(int id) {
        return page.findViewById(id);
    }

    /**
     * Idling first delivers the queued local broadcasts and runs callbacks posted to the main
     * looper, such as the login answer. The answer's broadcast therefore appears only after this
     * call.
     */
    private List<String> actions() {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> actions = new ArrayList<>();
        for (Intent intent : broadcasts) {
            actions.add(intent.getAction());
        }
        return actions;
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private String str(int id) {
        return page.getString(id);
    }

    /**
     * Collects the spans over the whole terms text. The operator's terms always give one span, and
     * each privacy item with a url gives one more; for example, items A and B with urls plus C
     * without one give 3.
     */
    private ClickableSpan[] links() {
        Spanned terms = (Spanned) ((TextView) view(R.id.tv_privacy_protocol)).getText();
        return terms.getSpans(0, terms.length(), ClickableSpan.class);
    }

    // Opens without a style: every default of the code shows.
    @Test
    public void opensFullScreenWithDefaults() {
        open(true, null);
        assertEquals(str(R.string.dcloud_feature_oauth_univerify_default_login_btn_text), text(R.id.btn_login));
        assertEquals(str(R.string.dcloud_feature_oauth_univerify_default_switch_btn_text), text(R.id.tv_other_login));
        assertEquals(View.VISIBLE, view(R.id.tv_other_login).getVisibility());
        // With no style, the text is the default prefix, then the operator's terms name, then the
        // default suffix.
        assertEquals(str(R.string.dcloud_feature_oauth_univerify_default_scheme_hint_prefix)
                        + GYManager.getInstance().getPreLoginResult().getPrivacyName()
                        + str(R.string.dcloud_feature_oauth_univerify_default_scheme_hint_suffix),
                text(R.id.tv_privacy_protocol));
        assertEquals(1, links().length);
        assertNotNull(((ImageView) view(R.id.iv_logo)).getDrawable());
        assertNotNull(((ImageView) view(R.id.iv_close)).getDrawable());
        assertTrue(page.getPrivacyTermsCheckState());
        assertEquals(View.GONE, view(R.id.iv_background).getVisibility());
        // In full-screen mode the page background is a plain ColorDrawable, while the bottom sheet
        // uses a GradientDrawable.
        assertEquals(Color.WHITE, ((ColorDrawable) view(R.id.rl_page).getBackground()).getColor());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, page.getWindow().getAttributes().width);
        // With no buttons list in the style, the third-party row's adapter has no items.
        assertEquals(0, ((RecyclerView) view(R.id.rv_3rd_party_login)).getAdapter().getItemCount());
    }

    // Opens with a style: colours, sizes, texts, hidden other-login button, two privacy items.
    @Test
    public void appliesStyle() {
        open(true, "{backgroundColor: '#FF112233', phoneNum: {color: '#FF0000FF', fontSize: '30px'},"
                + "authButton: {title: 'Go', textColor: '#FF00FF00', width: '200px'},"
                + "otherLoginButton: {visible: false}, privacyTerms: {prefix: 'P', suffix: 'S',"
                + "privacyItems: [{title: 'A', url: 'http://a'}, {title: 'B', url: 'http://b'}, {title: 'C'}]}}");
        // '#FF112233' is read as ARGB, which gives the int 0xFF112233.
        assertEquals(0xFF112233, ((ColorDrawable) view(R.id.rl_page).getBackground()).getColor());
        TextView number = view(R.id.tv_phone_number);
        assertEquals(0xFF0000FF, number.getCurrentTextColor());
        // A fontSize of '30px' comes out as 30 scaled pixels: the text size in px divided by
        // scaledDensity gives 30, within 0.01.
        assertEquals(30f, number.getTextSize() / page.getResources().getDisplayMetrics().scaledDensity, 0.01f);
        Button login = view(R.id.btn_login);
        assertEquals("Go", login.getText().toString());
        assertEquals(0xFF00FF00, login.getCurrentTextColor());
        // A width of '200px' comes out as dp2px(page, 200), so these px values are treated as dp.
        assertEquals(DensityUtils.dp2px(page, 200), login.getLayoutParams().width);
        assertEquals(View.GONE, view(R.id.tv_other_login).getVisibility());
        String operator = GYManager.getInstance().getPreLoginResult().getPrivacyName();
        // Traced: the prefix 'P', then the operator's name, then '、A', then the "and" string, then
        // 'B', then the suffix 'S'. Item C has no url and appears neither in the text nor as a
        // link.
        assertEquals("P" + operator + "、A" + str(R.string.dcloud_feature_oauth_univerify_default_scheme_hint_solt_and) + "BS",
                text(R.id.tv_privacy_protocol));
        assertEquals(3, links().length);
        // The third-party row moves up under the login button.
        assertEquals(R.id.btn_login, ((RelativeLayout.LayoutParams) view(R.id.fl_3rd_party_login)
                .getLayoutParams()).getRules()[RelativeLayout.BELOW]);
    }

    @Test
    public void oneExtraPrivacyItemIsJoinedWithAnd() {
        // With a single extra item, no '、' is used: the operator's name and A are joined by the
        // "and" string alone.
        open(true, "{privacyTerms: {prefix: 'P', suffix: 'S', privacyItems: [{title: 'A', url: 'http://a'}]}}");
        assertEquals("P" + GYManager.getInstance().getPreLoginResult().getPrivacyName()
                        + str(R.string.dcloud_feature_oauth_univerify_default_scheme_hint_solt_and) + "AS",
                text(R.id.tv_privacy_protocol));
        assertEquals(2, links().length);
    }

    // Opens as a bottom sheet: full width at the bottom, rounded top, no background or third-party row.
    @Test
    public void opensAsBottomSheet() {
        open(false, null);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, page.getWindow().getAttributes().width);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, page.getWindow().getAttributes().height);
        assertEquals(Gravity.BOTTOM, page.getWindow().getAttributes().gravity);
        float[] radii = ((GradientDrawable) view(R.id.rl_page).getBackground()).getCornerRadii();
        // The radii come in corner pairs: top-left x/y, top-right, bottom-right, bottom-left.
        // Index 0 is the top-left x and index 3 is the top-right y, both rounded, while index 4,
        // the bottom-right x, is square.
        assertTrue(radii[0] > 0 && radii[3] > 0);
        assertEquals(0f, radii[4], 0f);
        // The bottom-sheet layout has neither view, so findViewById gives null.
        assertNull(view(R.id.iv_background));
        assertNull(view(R.id.rv_3rd_party_login));
        assertEquals(1, links().length);
    }

    // Login with the terms checked: spinner, disabled button, SDK login, failure broadcast, spinner gone.
    @Test
    public void loginRunsAndBroadcastsTheAnswer() {
        open(true, null);
        Button login = view(R.id.btn_login);
        // This click reaches the listener that GYManager.eAccountLogin put on the button. That
        // listener runs the page's own login listener and then posts the answer to the main
        // looper.
        login.performClick();
        View spinner = view(R.id.iv_loading);
        // These states are checked before actions(), while the answer is still queued: spinner
        // shown, animation set and button disabled.
        assertEquals(View.VISIBLE, spinner.getVisibility());
        assertNotNull(spinner.getAnimation());
        assertFalse(login.isEnabled());
        // Idling runs the posted failure callback, which sends login_result.
        assertEquals(List.of("login_result"), actions());
        assertFalse(((GYResponse) broadcasts.get(0).getSerializableExtra("gy_response")).isSuccess());
        // After the failure, the page hides the spinner and enables the button again.
        assertEquals(View.GONE, spinner.getVisibility());
        assertTrue(login.isEnabled());
    }

    @Test
    public void successfulLoginKeepsSpinnerUntilDestroy() {
        GYResponse ok = new GYResponse(true, 30000, "ok");
        // GYManager reads this answer when the button is clicked, and stopListening() clears it
        // afterwards.
        GYManager.getInstance().setSuccessAnswer(ok);
        open(true, null);
        view(R.id.btn_login).performClick();
        assertEquals(List.of("login_result"), actions());
        assertTrue(((GYResponse) broadcasts.get(0).getSerializableExtra("gy_response")).isSuccess());
        // On success the spinner stays up; the page does not restore itself.
        assertEquals(View.VISIBLE, view(R.id.iv_loading).getVisibility());
        // Destroy sends login_page_closed and hides the spinner.
        controller.pause().stop().destroy();
        assertEquals(List.of("login_result", "login_page_closed"), actions());
        assertEquals(View.GONE, view(R.id.iv_loading).getVisibility());
    }

    // Login with the terms unchecked: the toast shows and no login starts.
    @Test
    public void uncheckedTermsRefuseLogin() {
        open(true, "{privacyTerms: {defaultCheckBoxState: false}}");
        assertFalse(page.getPrivacyTermsCheckState());
        Button login = view(R.id.btn_login);
        // The refusal happens before any answer is posted, so idling in actions() still finds no
        // broadcast.
        login.performClick();
        assertEquals(str(R.string.dcloud_feature_oauth_univerify_un_checked_toast_text), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, view(R.id.iv_loading).getVisibility());
        assertTrue(login.isEnabled());
        assertTrue(actions().isEmpty());
    }

    // getPrivacyTermsCheckState follows the terms box.
    @Test
    public void termsStateFollowsTheBox() {
        open(false, null);
        assertTrue(page.getPrivacyTermsCheckState());
        // performClick toggles the CheckBox, and getPrivacyTermsCheckState reads it.
        view(R.id.cb_privacy_protocol).performClick();
        assertFalse(page.getPrivacyTermsCheckState());
    }

    // Close and other-login broadcast their action and finish; every destroy says closed.
    @Test
    public void closeBroadcastsCancelAndClosed() {
        open(true, null);
        view(R.id.iv_close).performClick();
        // finish() only marks the page as finishing. login_page_closed is sent on destroy, so
        // destroy must run before the actions are checked.
        assertTrue(page.isFinishing());
        controller.pause().stop().destroy();
        assertEquals(List.of("user_cancelled", "login_page_closed"), actions());
    }

    @Test
    public void otherLoginBroadcastsAndFinishes() {
        open(false, null);
        view(R.id.tv_other_login).performClick();
        assertTrue(page.isFinishing());
        // The activity is never destroyed here, so login_page_closed is absent.
        assertEquals(List.of("other_login_click"), actions());
    }

    // A privacy link opens the web page with its url as extra and data.
    @Test
    public void privacyLinkOpensWebview() {
        open(true, "{privacyTerms: {privacyItems: [{title: 'A', url: 'http://a'}, {title: 'B', url: 'http://b/terms'}]}}");
        // Span 2 is expected to be item B's link, after the operator's link and A's link.
        links()[2].onClick(view(R.id.tv_privacy_protocol));
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://b/terms", started.getStringExtra("url"));
        // The page passes the same url both as the "url" extra and as the intent's data.
        assertEquals("http://b/terms", started.getDataString());
    }

    // An icon with __cb__ broadcasts its id; one without sends nothing.
    @Test
    public void thirdPartyIconBroadcastsItsId() {
        // Only the first icon carries a __cb__ id.
        open(true, "{buttons: {list: [{iconPath: '/data/a.png', __cb__: {id: 'wx'}}, {iconPath: '/data/b.png'}]}}");
        // Idling lets the pending layout run, so the RecyclerView has its two child views.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView row = view(R.id.rv_3rd_party_login);
        assertEquals(2, row.getChildCount());
        MaskableImageView icon = row.getChildAt(0).findViewById(R.id.btn_3rd_party_login);
        icon.performClick();
        // The icon without __cb__ sends nothing, so the list holds only the first icon's click.
        row.getChildAt(1).findViewById(R.id.btn_3rd_party_login).performClick();
        assertEquals(List.of("3rd_party_login_click"), actions());
        // The id travels in an extra whose key is the action name itself.
        assertEquals("wx", broadcasts.get(0).getStringExtra("3rd_party_login_click"));
        // Pressing sets a colour filter on the icon, and releasing it clears the filter again.
        icon.setPressed(true);
        assertNotNull(icon.getColorFilter());
        icon.setPressed(false);
        assertNull(icon.getColorFilter());
    }
}
