/*
 * Empty subclass that exposes the SDK's WXCallbackActivity under the app's own wxapi package.
 */
package com.quanotra.MobileCampus.swufe.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
