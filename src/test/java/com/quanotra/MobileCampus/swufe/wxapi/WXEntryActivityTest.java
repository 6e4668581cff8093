/*
 * Checks that WXEntryActivity is declared exported and finishes as soon as it is created.
 */
package com.quanotra.MobileCampus.swufe.wxapi;

import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void wechatComesBackThroughAnExportedScreenThatClosesAtOnce() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Reads the manifest entry for the class; exported must be true.
        assertTrue(context.getPackageManager().getActivityInfo(new ComponentName(context, WXEntryActivity.class), 0).exported);
        // setup() runs onCreate and later steps; isFinishing shows finish() was called along the
        // way.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
    }
}
