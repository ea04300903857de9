/*
 * Exercises the about screen opened by its route. A version check against the test server decides
 * between showing the installed version name and revealing the update button. The update dialog
 * shows the release notes, and the service link opens the agreement page.
 */
package com.renvovan.soeasypay.business.about.view.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.renvovan.soeasypay.AppTestBase;
import com.renvovan.soeasypay.Protocol.EventSender;
import com.renvovan.soeasypay.R;
import com.renvovan.soeasypay.business.webview.WebViewActivity;
import com.renvovan.startup.common.http.ApiUrls;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AboutTest extends AppTestBase {


    /** A newer version on the server reveals the update button, which opens the update dialog; the service link opens the agreement. */
    @Test
    public void newerVersionRevealsUpdateAndServiceLinkOpensAgreement() {
        login();
        // Publishes a newer release on the server; its notes are the text the dialog must show.
        server.setLatestVersion(2, "1.1.0", false, "修复已知问题");
        Activity about = open();
        View update = about.findViewById(R.id.btn_update);
        waitFor("update button", () -> update.getVisibility() == View.VISIBLE);
        // The version name and the update button are exclusive; showing the button hides the name.
        assertEquals(View.GONE, about.findViewById(R.id.tv_version_name).getVisibility());

        update.performClick();
        // The click shows the dialog synchronously, so the latest dialog is the update dialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("修复已知问题", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.dismiss();
        // Idling lets the dismissal finish before the next click.
        shadowOf(Looper.getMainLooper()).idle();

        about.findViewById(R.id.textViewService).performClick();
        Intent page = nextStarted();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The two checks together show that the app's protocol URL resolves to the test server's
        // page.
        assertEquals(ApiUrls.getProtocolUrl(), page.getStringExtra("load_url"));
        assertEquals(server.baseUrl() + "/protocol.html", page.getStringExtra("load_url"));
    }

    /** The installed version is shown; when it is the latest the update button stays hidden. */
    @Test
    public void latestVersionShowsVersionNameOnly() {
        login();
        Activity about = open();
        // The hidden button cannot be waited for, so the wait ends once some dialog has been shown
        // and then closed, which marks the check as done.
        waitFor("version check", () -> !about.isFinishing() && ShadowDialog.getLatestDialog() != null
                && !ShadowDialog.getLatestDialog().isShowing());
        // The installed version name is shown with a "v" prefix.
        assertEquals("v1.0.0", ((TextView) about.findViewById(R.id.tv_version_name)).getText().toString());
        assertEquals(View.VISIBLE, about.findViewById(R.id.tv_version_name).getVisibility());
        assertEquals(View.GONE, about.findViewById(R.id.btn_update).getVisibility());
    }

    /**
     * The about route is hosted as a fragment, so its views exist only once that fragment's view
     * is attached; hence the wait.
     */
    private Activity open() {
        EventSender.postEvent("soeasypay://about", null);
        Activity about = follow();
        waitFor("about view", () -> about.findViewById(R.id.btn_update) != null);
        return about;
    }
}
