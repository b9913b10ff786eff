/*
 * Opens UniVerifyActivity under Robolectric as the host runtime would, passing the fullScreen flag
 * and an optional style JSON as extras, and logs every local broadcast on the five watched
 * actions. It prints the window size and gravity, each shown text view with an id, the terms-box
 * state and the number of third-party icons. If a tap is named it simulates it, idles the main
 * looper and reports any toast, the next started activity and whether the page is finishing,
 * destroying it if so.
 */
package io.dcloud.feature.igetui;

import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import io.dcloud.feature.oauth.univerify.R;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Start of the login page, doing the runtime's part: opens UniVerifyActivity with -DfullScreen and
 * the style JSON in the file -Dstyle (none: no style), prints every local broadcast it sends and
 * its visible texts, then performs the tap named by -Dtap (login|close|other|privacy|3rd) and
 * prints what followed.
 * mvn -q test -Dtest=LoginExample -DfullScreen=true -Dstyle=examples/login-style.json -Dtap=login
 */
@RunWith(RobolectricTestRunner.class)
public class LoginExample {
    @Test
    public void run() throws Exception {
        // parseBoolean gives true only for "true" in any letter case; any other value gives false.
        boolean fullScreen = Boolean.parseBoolean(System.getProperty("fullScreen", "true"));
        String styleFile = System.getProperty("style", "");
        String tap = System.getProperty("tap", "");
        Context app = RuntimeEnvironment.getApplication();
        IntentFilter filter = new IntentFilter();
        for (String action : new String[]{"login_result", "user_cancelled", "other_login_click",
                "3rd_party_login_click", "login_page_closed"}) {
            filter.addAction(action);
        }
        // The receiver sits on the application's LocalBroadcastManager and is registered before
        // the page is built, so broadcasts sent during setup are logged too.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                StringBuilder extras = new StringBuilder();
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    for (String key : bundle.keySet()) {
                        extras.append(' ').append(key).append('=').append(bundle.get(key));
                    }
                }
                System.out.println("broadcast " + intent.getAction() + extras);
            }
        }, filter);

        Intent intent = new Intent(app, UniVerifyActivity.class).putExtra("fullScreen", fullScreen);
        // An empty name or "none" leaves the extra out entirely, so the page starts with no style
        // rather than an empty one.
        if (!styleFile.isEmpty() && !styleFile.equals("none")) {
            intent.putExtra("uni_verify_style", new String(Files.readAllBytes(Paths.get(styleFile)), StandardCharsets.UTF_8));
        }
        System.out.println("open fullScreen=" + fullScreen + " style=" + (intent.hasExtra("uni_verify_style") ? styleFile : "(none)"));
        // setup() takes the activity through create, start, resume and visible, so its window and
        // views exist before they are read.
        ActivityController<UniVerifyActivity> controller = Robolectric.buildActivity(UniVerifyActivity.class, intent).setup();
        UniVerifyActivity page = controller.get();
        // Runs main-thread work queued during setup, such as posted layout or handler messages, so
        // the printed state is settled.
        shadowOf(Looper.getMainLooper()).idle();
        WindowManager.LayoutParams window = page.getWindow().getAttributes();
        System.out.println("window " + size(window.width) + " x " + size(window.height) + ", gravity " + window.gravity);
        printTexts(page.getWindow().getDecorView());
        System.out.println("terms box checked: " + page.getPrivacyTermsCheckState());
        // The row may not exist in the layout, so null is reported rather than counted.
        RecyclerView icons = page.findViewById(R.id.rv_3rd_party_login);
        // A RecyclerView's child count covers only the item views laid out so far.
        System.out.println("third-party icons: " + (icons == null ? "(no row)" : icons.getChildCount()));
        // With no tap the run ends here and the page is never destroyed.
        if (tap.isEmpty()) {
            return;
        }

        System.out.println("tap " + tap);
        TextView terms = page.findViewById(R.id.tv_privacy_protocol);
        switch (tap) {
            case "login":
                page.findViewById(R.id.btn_login).performClick();
                // Read before idling: the looper clears the running animation.
                View spinner = page.findViewById(R.id.iv_loading);
                System.out.println("spinner " + (spinner.isShown() ? "shown" : "hidden") + ", turning "
                        + (spinner.getAnimation() != null) + ", login button enabled "
                        + page.findViewById(R.id.btn_login).isEnabled());
                break;
            case "close":
                page.findViewById(R.id.iv_close).performClick();
                break;
            case "other":
                page.findViewById(R.id.tv_other_login).performClick();
                break;
            case "privacy":
                // The terms text must be a Spanned carrying ClickableSpan links; the last link's
                // covered text is printed and its onClick is called directly with the text view,
                // as a touch on it would.
                Spanned text = (Spanned) terms.getText();
                ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
                ClickableSpan last = links[links.length - 1];
                System.out.println("link \"" + text.subSequence(text.getSpanStart(last), text.getSpanEnd(last)) + "\"");
                last.onClick(terms);
                break;
            case "3rd":
                // Taps the login button inside the first icon item of the row.
                icons.getChildAt(0).findViewById(R.id.btn_3rd_party_login).performClick();
                break;
            default:
                System.out.println("unknown tap");
        }
        // Lets handlers, delayed messages and local broadcasts queued by the tap run before the
        // outcome is read.
        shadowOf(Looper.getMainLooper()).idle();
        // For login this second reading shows the state after queued work ran, to compare with the
        // one taken right after the click.
        if (tap.equals("login")) {
            System.out.println("spinner " + (page.findViewById(R.id.iv_loading).isShown() ? "shown" : "hidden")
                    + ", login button enabled " + page.findViewById(R.id.btn_login).isEnabled());
        }
        // getLatestToast gives null when no toast was shown during this test.
        Toast toast = ShadowToast.getLatestToast();
        System.out.println("toast: " + (toast == null ? "none" : ShadowToast.getTextOfLatestToast() + " (gravity " + toast.getGravity() + ")"));
        // getNextStartedActivity returns and removes the next intent the page started, or null
        // when there is none.
        Intent started = shadowOf(page).getNextStartedActivity();
        System.out.println("started: " + (started == null ? "none" : started.getComponent().getClassName()
                + " url=" + started.getStringExtra("url") + " data=" + started.getData()));
        System.out.println("finishing: " + page.isFinishing());
        if (page.isFinishing()) {
            // A finishing page is taken through pause, stop and destroy, and the looper idled
            // again so anything it posts or broadcasts while being torn down is still logged.
            controller.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Maps the two LayoutParams constants, -1 and -2, to their names; any other value is a pixel
     * size printed as a number.
     */
    private static String size(int size) {
        return size == ViewGroup.LayoutParams.MATCH_PARENT ? "match_parent"
                : size == ViewGroup.LayoutParams.WRAP_CONTENT ? "wrap_content" : String.valueOf(size);
    }

    /** Each shown TextView with an id (buttons included, not the terms box): text, colour, sp size. */
    private static void printTexts(View view) {
        // isShown also checks every ancestor, so a hidden view ends the walk for its whole
        // subtree.
        if (!view.isShown()) {
            return;
        }
        // CompoundButton subclasses such as check boxes are left out; a view without an id is
        // skipped because getResourceEntryName needs a resource id.
        if (view instanceof TextView && !(view instanceof CompoundButton) && view.getId() != View.NO_ID) {
            TextView text = (TextView) view;
            // Colour prints as eight ARGB hex digits; text size is in pixels, so dividing by
            // scaledDensity gives sp, e.g. 42 px at 3.0 prints 14.0sp.
            System.out.println(view.getResources().getResourceEntryName(view.getId()) + ": \"" + text.getText() + "\" "
                    + String.format("#%08X", text.getCurrentTextColor()) + " "
                    + text.getTextSize() / view.getResources().getDisplayMetrics().scaledDensity + "sp");
        }
        if (view instanceof ViewGroup) {
            // Children are visited depth-first in index order, which sets the print order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
