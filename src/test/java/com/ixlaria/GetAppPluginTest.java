/*
 * Robolectric tests of the "GetApp" Cordova plugin, driven through CordovaHost. Each test first
 * sets up fake device state: packages in the shadow package manager, running tasks, a device id or
 * a temp folder. It then calls one action with a JSON array of arguments and checks the result's
 * message or status, or the intent the app started. JUnit builds a new instance for each test, so
 * every test gets its own host, activity and package list.
 */
package com.ixlaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;

import com.quanotra.MobileCampus.swufe.CordovaHost;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.apache.cordova.PluginResult;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class GetAppPluginTest {

    /**
     * The host loads the plugins from config.xml; app and pm come from its activity, so packages
     * installed here are the ones the plugin sees.
     */
    private final CordovaHost host = new CordovaHost();
    private final Application app = host.activity.getApplication();
    private final ShadowPackageManager pm = shadowOf(app.getPackageManager());

    /**
     * Returns the first result the call sends, or null if the call sends none.
     */
    private PluginResult exec(String action, String args) {
        return host.exec("GetApp", action, args);
    }

    /**
     * Registers the package with the given ApplicationInfo flags, plus an activity named package +
     * ".Main" with a MAIN/LAUNCHER filter, so launcher lookups resolve it; for example,
     * install("com.example.mail", 0) gives com.example.mail.Main.
     */
    private void install(String packageName, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.flags = flags;
        pm.installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    @Test
    public void showappListsTheInstalledAppsButSystemOnes() throws Exception {
        install("com.example.mail", 0);
        install("com.example.system", ApplicationInfo.FLAG_SYSTEM);
        // The message is a JSON object whose "app" array is turned back into text, so plain
        // substring checks can be run on it.
        String apps = new JSONObject(exec("showapp", "[]").getMessage()).getJSONArray("app").toString();
        assertTrue(apps, apps.contains("com.example.mail"));
        // Flags 0 keeps the mail package in the list, while FLAG_SYSTEM drops the other one; the
        // last check needs base64 data with that fixed prefix somewhere in the list.
        assertFalse(apps, apps.contains("com.example.system"));
        assertTrue(apps, apps.contains(";base64,iVBOR"));
    }

    @Test
    public void openStartsTheLaunchActivityOrSaysTheAppIsMissing() {
        install("com.example.mail", 0);
        // Messages of string results come back JSON-quoted, hence the escaped quotes; the third
        // argument is the name used in the missing-app message.
        assertEquals("\"成功\"", exec("open", "[\"com.example.mail\",\"\",\"Mail\"]").getMessage());
        assertEquals("com.example.mail.Main", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        PluginResult missing = exec("open", "[\"com.example.none\",\"\",\"Mail\"]");
        // getStatus returns an int, so it is compared with the enum's ordinal.
        assertEquals(PluginResult.Status.ERROR.ordinal(), missing.getStatus());
        assertEquals("\"Mail应用未安装，立刻下载？\"", missing.getMessage());
    }

    @Test
    public void openWithUrlHandsTheUserOn() {
        install("com.example.mail", 0);
        // After package, blank and name come four values that reach the started intent as the
        // extras userName, flag, time and key, in that order.
        exec("openWithUrl", "[\"com.example.mail\",\"\",\"Mail\",\"tom\",\"1\",\"20261212\",\"k3y\"]");
        Intent started = shadowOf(app).getNextStartedActivity();
        // The four extras are joined with spaces so a single assertion checks all of them.
        assertEquals("tom 1 20261212 k3y", started.getStringExtra("userName") + " " + started.getStringExtra("flag")
                + " " + started.getStringExtra("time") + " " + started.getStringExtra("key"));
    }

    @Test
    public void downloadAppAndGetNewAppViewTheAddress() {
        for (String action : new String[] {"downloadApp", "getNewApp"}) {
            // Both actions send no result, so exec returns null; the second argument becomes the
            // data of an ACTION_VIEW intent started with FLAG_ACTIVITY_NEW_TASK.
            assertEquals(null, exec(action, "[\"Mail\",\"http://example.com/mail.apk\"]"));
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, started.getAction());
            assertEquals("http://example.com/mail.apk", started.getDataString());
            assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        }
    }

    @Test
    public void isrunningLooksAtTheRunningTasks() {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName("com.example.browser", "Web");
        // Mail is only the base activity here, yet it counts as running, while a package found in
        // no task gives "0".
        task.baseActivity = new ComponentName("com.example.mail", "Main");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        // "1" and "0" come back unquoted, unlike the quoted "1" and "0" of search, so they are not
        // sent as string results.
        assertEquals("1", exec("isrunning", "[\"com.example.mail\"]").getMessage());
        assertEquals("0", exec("isrunning", "[\"com.example.chat\"]").getMessage());
    }

    @Test
    public void getimeiGivesTheDeviceId() {
        // The shadow TelephonyManager supplies the id that getimei returns.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("861234567890123");
        assertEquals("\"861234567890123\"", exec("getimei", "[]").getMessage());
    }

    @Test
    public void searchTellsWhetherTheFolderHoldsTheFile() throws Exception {
        File folder = Files.createTempDirectory("downloads").toFile();
        // A name containing the second argument matches: "timetable" finds timetable-2026.pdf.
        new File(folder, "timetable-2026.pdf").createNewFile();
        assertEquals("\"1\"", exec("search", "[\"" + folder + "\",\"timetable\"]").getMessage());
        assertEquals("\"0\"", exec("search", "[\"" + folder + "\",\"grades\"]").getMessage());
        // A folder that does not exist gives "0" rather than an error.
        assertEquals("\"0\"", exec("search", "[\"" + folder + "/missing\",\"timetable\"]").getMessage());
    }
}
