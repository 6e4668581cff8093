/*
 * Tests the "Share" plugin against the stubbed social service. The four arguments are title, text,
 * link and image. On success a chooser starts, wrapping an ACTION_SEND whose subject is the title
 * and whose text joins the other three values with newlines. When no app can take the intent, the
 * plugin reports ERROR.
 */
package com.ixlaria.cordova.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.quanotra.MobileCampus.swufe.CordovaHost;

import org.apache.cordova.PluginResult;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SharePluginTest {

    /**
     * The order is title, text, link, image.
     */
    private static final String ARGS = "[\"Campus\",\"Hello\",\"http://example.com/a\",\"http://example.com/i.png\"]";

    private final CordovaHost host = new CordovaHost();

    @Test
    public void shareOpensTheBoardWithTitleTextLinkAndImage() {
        assertEquals(PluginResult.Status.OK.ordinal(), host.exec("Share", "share", ARGS).getStatus());
        Intent chooser = shadowOf(host.activity).getNextStartedActivity();
        // The chooser carries the real send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Campus", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // Text, link and image address, in that order, joined by "\n".
        assertEquals("Hello\nhttp://example.com/a\nhttp://example.com/i.png", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareThatNoAppTakesFails() {
        // With checkActivities on, startActivity throws ActivityNotFoundException for an intent
        // nothing resolves; the stub then reports code 404, and the plugin turns that into "shared
        // error".
        shadowOf(host.activity.getApplication()).checkActivities(true);
        PluginResult result = host.exec("Share", "share", ARGS);
        assertEquals(PluginResult.Status.ERROR.ordinal(), result.getStatus());
        assertEquals("\"shared error\"", result.getMessage());
    }
}
