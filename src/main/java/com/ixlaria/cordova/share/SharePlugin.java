/*
 * Cordova plugin that shares a title, text, link and image through the Umeng social SDK.
 * initialize reads app ids and keys from the manifest meta-data, builds one handler per target and
 * registers each with the SDK, so it has to run before execute. The "share" action writes the
 * content into the shared controller and the handlers, then opens the SDK share panel on the UI
 * thread. The panel's completion listener resolves the JavaScript callback.
 */
package com.ixlaria.cordova.share;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;

public class SharePlugin extends CordovaPlugin {

    /**
     * Single controller for the "com.umeng.share" descriptor; execute writes the share text and
     * image into it, and openShare reads them from it.
     */
    private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
    private UMWXHandler wxHandler;
    private UMWXHandler wxCircleHandler;
    private UMQQSsoHandler qqSsoHandler;
    private QZoneSsoHandler qZoneSsoHandler;
    private Activity act;

    private CallbackContext callbackContext;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);

        act = cordova.getActivity();
        // The values start as null, so a missing meta-data bundle or key, caught below, still lets
        // every handler be built, only with null credentials.
        String WEIXIN_APP_ID = null;
        String WEIXIN_APP_SECRET = null;
        String QQ_APP_ID = null;
        String QQ_APP_KEY = null;

        try {
            ApplicationInfo appInfo = act.getPackageManager().getApplicationInfo(act.getPackageName(), PackageManager.GET_META_DATA);
            WEIXIN_APP_ID = appInfo.metaData.getString("WEIXIN_APP_ID");
            WEIXIN_APP_SECRET = appInfo.metaData.getString("WEIXIN_APP_SECRET");
            // A purely numeric manifest value is stored as an integer, so it is read with getInt
            // and joined with "" to make a string; a missing key yields "0".
            QQ_APP_ID = "" + appInfo.metaData.getInt("QQ_APP_ID");
            QQ_APP_KEY = appInfo.metaData.getString("QQ_APP_KEY");
            Log.d("qqAppId", QQ_APP_ID);
        } catch (Exception e) {
            Log.e("share init param error", "need platform appkey and appid");
        }

        // 微信
        wxHandler = new UMWXHandler(act, WEIXIN_APP_ID, WEIXIN_APP_SECRET);
        wxHandler.addToSocialSDK();
        // 微信朋友圈
        wxCircleHandler = new UMWXHandler(act, WEIXIN_APP_ID, WEIXIN_APP_SECRET);
        // setToCircle(true) is the only difference from wxHandler; both handlers use the same id
        // and secret.
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
        // 腾讯QQ
        qqSsoHandler = new UMQQSsoHandler(act, QQ_APP_ID, QQ_APP_KEY);
        qqSsoHandler.addToSocialSDK();
        // QQ空间
        qZoneSsoHandler = new QZoneSsoHandler(act, QQ_APP_ID, QQ_APP_KEY);
        qZoneSsoHandler.addToSocialSDK();

        // Two more SSO handlers are set on the controller config without credentials, and
        // SHARE_MEDIA.TENCENT is then removed from the platform list.
        mController.getConfig().setSsoHandler(new SinaSsoHandler());
        mController.getConfig().setSsoHandler(new TencentWBSsoHandler());

        mController.getConfig().removePlatform(SHARE_MEDIA.TENCENT);

    }

    @Override
    public boolean execute(String action, JSONArray data, CallbackContext callbackContext) throws JSONException {
        this.callbackContext = callbackContext;


        if (action.equals("share")) {

            // data must hold [title, text, url, image]; a missing entry throws JSONException here,
            // before any handler is changed.
            String title = data.getString(0);
            String text = data.getString(1);
            String url = data.getString(2);
            String image = data.getString(3);

            mController.setShareContent(text);

            // The title goes to three handlers but not to qZoneSsoHandler, while the url below
            // goes to all four.
            wxHandler.setTitle(title);
            qqSsoHandler.setTitle(title);
            wxCircleHandler.setTitle(title);

            wxCircleHandler.setTargetUrl(url);
            wxHandler.setTargetUrl(url);
            qZoneSsoHandler.setTargetUrl(url);
            qqSsoHandler.setTargetUrl(url);

            UMImage umImage = new UMImage(act, image);

            mController.setShareMedia(umImage);

            // openShare shows UI, so it is posted to the UI thread and execute returns true at
            // once; the outcome arrives later through the listener.
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    mController.openShare(act, new SocializeListeners.SnsPostListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onComplete(SHARE_MEDIA share_media, int code, SocializeEntity socializeEntity) {
                            // Only status 200 resolves the callback; every other code sends
                            // "shared error".
                            if (200 == code) {
                                callbackContext.success();
                            } else {
                                callbackContext.error("shared error");
                            }
                        }
                    });

                }
            });

            return true;
        }

        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
