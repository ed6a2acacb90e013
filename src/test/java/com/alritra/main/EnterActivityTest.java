/*
 * Drives EnterActivity through Robolectric, covering the consent dialog versus the web view,
 * accept and reject, the agreement links in two text views, and a shared-text intent that writes
 * the dev-server config file. Consent is read back from the privacyClickState preference. Because
 * that value persists within a test, a second launch after accepting is expected to go straight to
 * the game.
 */
package com.alritra.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.chinesechess.mi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The privacy screen of the launcher: consent, agreement links, and the shared dev-server text. */
@RunWith(RobolectricTestRunner.class)
public class EnterActivityTest {

    private static EnterActivity start(Intent intent) {
        // setup runs the activity up to resumed. A null intent stands for a plain launch.
        return Robolectric.buildActivity(EnterActivity.class, intent).setup().get();
    }

    private static String prefs() {
        // Null means consent was never saved. Accepting stores the string "true".
        return RuntimeEnvironment.getApplication().getSharedPreferences("SAVE_PRICAVY_STATE", 0)
                .getString("privacyClickState", null);
    }

    private static void assertStartsGame(EnterActivity a) {
        // Starting the game means GameActivity is the next started activity and EnterActivity is
        // finishing.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void firstStartShowsConsentAndOnlyATickedAcceptStartsTheGame() {
        EnterActivity a = start(null);
        assertEquals(View.VISIBLE, a.findViewById(R.id.vg_privacy_dialog).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.vg_wbview).getVisibility());
        assertNull(shadowOf(a).getNextStartedActivity());

        // Accept without the tick only shows the reminder toast. It starts nothing and saves
        // nothing.
        a.findViewById(R.id.btn_accept).performClick();
        assertEquals("请勾选下面的复选框~", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertNull(prefs());

        // Ticking and then accepting saves "true", disables the accept button and starts the game.
        a.findViewById(R.id.iv_accepted).performClick();
        a.findViewById(R.id.btn_accept).performClick();
        assertEquals("true", prefs());
        assertFalse(a.findViewById(R.id.btn_accept).isEnabled());
        assertStartsGame(a);

        // 已同意: 下次启动直接进入游戏
        assertStartsGame(start(null));
    }

    @Test
    public void rejectEndsTheApp() {
        EnterActivity a = start(null);
        // Reject finishes the activity without starting the game or saving consent.
        a.findViewById(R.id.btn_reject).performClick();
        assertTrue(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertNull(prefs());
    }

    @Test
    public void eachAgreementLinkOpensInTheWebViewAndCloseReturns() {
        EnterActivity a = start(null);
        View dialog = a.findViewById(R.id.vg_privacy_dialog);
        View web = a.findViewById(R.id.vg_wbview);
        WebView wv = a.findViewById(R.id.wb_main);
        List<String> urls = new ArrayList<String>();
        // Each clickable span in both text views is clicked in turn. Each one should swap the
        // dialog for the web view, and the close icon should swap them back.
        for (int id : new int[] {R.id.tv_content, R.id.tv_single_hint}) {
            TextView tv = a.findViewById(id);
            Spanned text = (Spanned) tv.getText();
            for (ClickableSpan link : text.getSpans(0, text.length(), ClickableSpan.class)) {
                link.onClick(tv);
                assertEquals(View.VISIBLE, web.getVisibility());
                assertEquals(View.GONE, dialog.getVisibility());
                urls.add(shadowOf(wv).getLastLoadedUrl());
                a.findViewById(R.id.iv_close).performClick();
                assertEquals(View.VISIBLE, dialog.getVisibility());
                assertEquals(View.GONE, web.getVisibility());
            }
        }
        // Eight links are expected in all, but only these five URLs are checked, so some links may
        // share a URL.
        assertEquals(8, urls.size());
        assertTrue(urls.contains("https://downloads.example/agreement/privacy.html"));
        assertTrue(urls.contains("https://downloads.example/agreement/terms.html"));
        assertTrue(urls.contains("https://downloads.example/agreement/minor_policy.html"));
        assertTrue(urls.contains("https://downloads.example/agreement/sdk.html"));
        assertTrue(urls.contains("http://terms.example/agreement_zh.html"));
    }

    @Test
    public void sharedTextSetsTheDevServerAndClearEmptiesIt() throws Exception {
        File config = new File(RuntimeEnvironment.getApplication().getFilesDir(), "hall/hall6/config.txt");
        // A URL shared as text is written to the config file as urlServer.
        start(share("http://127.0.0.1:18931/"));
        assertEquals("{\"urlServer\":\"http://127.0.0.1:18931/\"}",
                new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8));
        // Sharing "Clear" rewrites the same file as an empty JSON object.
        start(share("Clear"));
        assertEquals("{}", new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8));
    }

    private static Intent share(String text) {
        return new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
    }
}
