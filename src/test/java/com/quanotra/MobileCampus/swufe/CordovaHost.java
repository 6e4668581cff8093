/*
 * Parses config.xml for the test activity and builds a Cordova PluginManager over a proxy
 * CordovaWebView. The proxy records each sendPluginResult into results and hands back the parsed
 * preferences. exec clears results, calls the plugin, and returns what was sent before the call
 * returned. run is a manual entry point driven by system properties that prints the result and
 * every intent started.
 */
package com.quanotra.MobileCampus.swufe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginManager;
import org.apache.cordova.PluginResult;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Cordova's part on Robolectric: loads the plugins of res/xml/config.xml and calls them as Cordova's bridge does.
 * Its WebView is a stand-in that keeps each result sent.
 */
@RunWith(RobolectricTestRunner.class)
public class CordovaHost {

    /**
     * setup() takes the activity through its start-up lifecycle; plugins reach it through
     * CordovaInterfaceImpl.
     */
    public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Shared with the proxy and cleared at the start of each exec.
     */
    public final List<PluginResult> results = new ArrayList<>();
    private final PluginManager pluginManager;

    public CordovaHost() {
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(activity);
        CordovaWebView webView = (CordovaWebView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {CordovaWebView.class}, (proxy, method, args) -> {
                    if (method.getName().equals("sendPluginResult")) {
                        results.add((PluginResult) args[0]);
                    }
                    // Preferences are answered from the parsed config; any other method returns
                    // null.
                    return method.getName().equals("getPreferences") ? parser.getPreferences() : null;
                });
        pluginManager = new PluginManager(webView, new CordovaInterfaceImpl(activity), parser.getPluginEntries());
    }

    /** The first result that the call sends, or null. */
    public PluginResult exec(String service, String action, String args) {
        results.clear();
        // The callback id is fixed; results sent only after exec returns are missed by the return
        // value below.
        pluginManager.exec(service, action, "callback", args);
        return results.isEmpty() ? null : results.get(0);
    }

    @Test
    public void run() {
        // For example, -Dservice=GetApp -Daction=getimei; args defaults to "[]".
        PluginResult result = exec(System.getProperty("service"), System.getProperty("action"), System.getProperty("args", "[]"));
        // The status int indexes StatusMessages.
        System.out.println(result == null ? "no result" : PluginResult.StatusMessages[result.getStatus()] + ": " + result.getMessage());
        // The outer loop drains every started intent; the inner loop then follows EXTRA_INTENT, so
        // the intent inside a chooser is printed too.
        for (Intent started; (started = shadowOf(activity.getApplication()).getNextStartedActivity()) != null; ) {
            for (; started != null; started = started.getParcelableExtra(Intent.EXTRA_INTENT)) {
                System.out.println("started " + started.getAction() + " " + started.getData() + " " + started.getExtras());
            }
        }
    }
}
