/*
 * Cordova plugin that maps action strings from the web layer to Android services. It can list
 * installed non-system packages with their label, version and a PNG data-URI icon, start a
 * package's launch activity (optionally with four string extras), and open a URL with ACTION_VIEW.
 * It can also report whether a package sits in the running tasks, return the TelephonyManager
 * device id, and report whether a directory holds an entry whose name contains a given text.
 * execute returns true for a handled action and false otherwise; iconData serves only the listing
 * action.
 */
package com.ixlaria;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAppPlugin extends CordovaPlugin {

    public String appName = "";
    public String packageName = "";
    public String versionName = "";
    public int versionCode = 0;
    public Drawable appIcon = null;

    @Override
    public boolean execute(String action, JSONArray data, CallbackContext callbackContext) throws JSONException
    {
        // Builds {"app": [{name, packagename, versionname, icon}, ...]} and returns it in one
        // success call. Name, package and version are put before the system-flag test, so objects
        // for system packages are filled and then dropped.
        if (action.equals("showapp")) {
            Context context = cordova.getActivity().getApplicationContext();

            PackageManager pm = context.getPackageManager();
            // 获取手机内所有应用
            List<PackageInfo> packlist = pm.getInstalledPackages(0);

            int len = packlist.size();

            List<JSONObject> alist = new ArrayList<JSONObject>();

            JSONObject jsobject = new JSONObject();
            for (int i = 0; i < len; i++) {
                JSONObject object = new JSONObject();
                PackageInfo packinfo = packlist.get(i);
                object.put("name", pm.getApplicationLabel(packinfo.applicationInfo).toString());
                object.put("packagename", packinfo.packageName);
                object.put("versionname", packinfo.versionName);
                System.out.println(packinfo.packageName);
                // only non-system apps are returned
                if ((packinfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                    // Only objects that pass the flag test get an icon, and each icon adds a full
                    // base64 PNG string, so the payload grows with the number of user-installed
                    // apps.
                    object.put("icon", iconData(pm.getApplicationIcon(packinfo.applicationInfo)));
                    alist.add(object);
                }

            }
            // The list is wrapped by the JSONArray collection constructor; with no matching apps
            // the result is still {"app": []}.
            jsobject.put("app", new JSONArray(alist));
            callbackContext.success(jsobject);
            return true;
        }
        // data[0] is the package to launch and data[2] a display name placed before the error
        // prompt; data[1] is not read here.
        if (action.equals("open")) {
            Context context = cordova.getActivity().getApplicationContext();

            PackageManager pm = context.getPackageManager();
            try {
                // getLaunchIntentForPackage returns null for a package with no launcher activity
                // or one not installed; any exception raised while resolving or starting goes to
                // the catch, which sends the same text as the no-match branch.
                Intent it = pm.getLaunchIntentForPackage(data.getString(0));
                // The query checks that at least one activity matches the launch intent before
                // starting it.
                List<ResolveInfo> resolveInfo = pm.queryIntentActivities(it, PackageManager.MATCH_DEFAULT_ONLY);
                if (resolveInfo.size() > 0) {
                    context.startActivity(it);
                    callbackContext.success("成功");
                } else {
                    callbackContext.error(data.getString(2) + "应用未安装，立刻下载？");
                }
            }catch (Exception e){
                callbackContext.error(data.getString(2) + "应用未安装，立刻下载？");
            }
            return true;
        }

        // Same launch path as "open", but data[3] to data[6] are attached as the string extras
        // userName, flag, time and key. When the package resolves, the array needs at least seven
        // entries; a shorter one throws JSONException inside the try and is reported as the
        // not-installed error.
        if (action.equals("openWithUrl")) {
            Context context = cordova.getActivity().getApplicationContext();

            PackageManager pm = context.getPackageManager();
            try {
                Intent it = pm.getLaunchIntentForPackage(data.getString(0));
                List<ResolveInfo> resolveInfo = pm.queryIntentActivities(it, PackageManager.MATCH_DEFAULT_ONLY);
                if (resolveInfo.size() > 0) {
                    String userName = data.getString(3);
                    String flag = data.getString(4);
                    String time=data.getString(5);
                    String key=data.getString(6);
                    it.putExtra("userName", userName);
                    it.putExtra("flag", flag);
                    it.putExtra("time", time);
                    it.putExtra("key", key);
                    context.startActivity(it);
                    callbackContext.success("成功");
                } else {
                    callbackContext.error(data.getString(2) + "应用未安装，立刻下载？");
                }
            }catch (Exception e){
                // The catch itself reads data[2], so an array shorter than three entries throws
                // JSONException out of execute.
                callbackContext.error(data.getString(2) + "应用未安装，立刻下载？");
            }
            return true;
        }

        // data[1] is parsed as a URI and opened with ACTION_VIEW. FLAG_ACTIVITY_NEW_TASK is
        // required because the intent is started from the application context, not from an
        // activity. A failure is reported with the exception message.
        if (action.equals("downloadApp")) {

            Context context = cordova.getActivity().getApplicationContext();
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(data.getString(1)));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }catch (Exception e){
                e.printStackTrace();
                callbackContext.error(e.getMessage());
            }
            return true;

        }
        // Same steps as "downloadApp": data[1] is opened with ACTION_VIEW in a new task.
        if (action.equals("getNewApp")) {

            Context context = cordova.getActivity().getApplicationContext();

            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data.getString(1)));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                callbackContext.error(e.getMessage());
            }
            return true;

        }

        if (action.equals("isrunning")) {

            Context context = cordova.getActivity().getApplicationContext();

            ActivityManager am = (ActivityManager)context.getSystemService(context.ACTIVITY_SERVICE);
            // Scans at most 100 tasks and matches data[0] against each task's top or base activity
            // package. The success payload is the integer 1 on a match and 0 otherwise.
            List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
            boolean isAppRunning = false;
            String  MY_PKG_NAME = data.getString(0);
            for (ActivityManager.RunningTaskInfo info : list) {
                if (info.topActivity.getPackageName().equals(MY_PKG_NAME) || info.baseActivity.getPackageName().equals(MY_PKG_NAME)) {
                    isAppRunning = true;
                    break;
                }
            }
            if (isAppRunning) {
                callbackContext.success(1);
            } else {
                callbackContext.success(0);
            }
            return true;
        }
        if (action.equals("getimei")) {
            callbackContext.success(DeviceImeiNumber());
            return true;
        }
        // Lists directory data[0] and sets "1" when any entry name contains data[1]. listFiles
        // returns null for a missing path or a non-directory, which falls through to "0". Example:
        // entries a.apk and b.txt with fileName "apk" give "1". An empty fileName matches every
        // entry, so any non-empty directory gives "1".
        if (action.equals("search")) {
            String searchResult="";
            String path=data.getString(0);
            String fileName=data.getString(1);
            File file = new File(path);
            File[] tempList = file.listFiles();
            if (tempList != null) {
                for (int i = 0; i < tempList.length; i++) {
                    if (tempList[i].getName().indexOf(fileName) >= 0){
                        searchResult="1";
                    }
                }
            }
            if(searchResult.equals("")){
                searchResult="0";
            }
            callbackContext.success(searchResult);
            return true;
        }


        // Returning false tells Cordova that the action is not handled by this plugin.
        return false;
    }

    public String DeviceImeiNumber() {

        // Uses the activity's telephony service; getDeviceId needs the phone-state permission to
        // be granted.
        TelephonyManager tManager = (TelephonyManager) cordova.getActivity().getSystemService(Context.TELEPHONY_SERVICE);

        return tManager.getDeviceId();

    }

    /**
     * Draws the drawable onto an ARGB_8888 bitmap of its intrinsic size and returns a PNG data
     * URI. Drawables without an intrinsic size report -1, so Math.max clamps each side to at least
     * 1; a color drawable becomes a 1x1 image. setBounds must come before draw because a drawable
     * paints only inside its bounds. The quality value 100 has no effect on lossless PNG, and
     * NO_WRAP keeps the base64 on one line so the URI stays intact.
     */
    private String iconData(Drawable icon) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(icon.getIntrinsicWidth(), 1), Math.max(icon.getIntrinsicHeight(), 1), Bitmap.Config.ARGB_8888);
        icon.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        icon.draw(new Canvas(bitmap));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        return "data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
    }
}
