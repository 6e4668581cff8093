// Stand-in for the Umeng social SDK: its share board is Android's own chooser.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.LinkedHashSet;
import java.util.Set;

public class UMSocialService {

    private String content;
    private UMImage media;

    public SocializeConfig getConfig() {
        return SocializeConfig.BOARD;
    }

    public void setShareContent(String content) {
        this.content = content;
    }

    public void setShareMedia(UMImage media) {
        this.media = media;
    }

    public void openShare(Activity activity, SocializeListeners.SnsPostListener listener) {
        listener.onStart();
        Set<String> titles = new LinkedHashSet<>();
        Set<String> text = new LinkedHashSet<>();
        text.add(content);
        for (UMSsoHandler handler : getConfig().handlers.values()) {
            titles.add(handler.title);
            text.add(handler.targetUrl);
        }
        text.add(media == null ? null : media.address);
        titles.remove(null);
        text.remove(null);
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, String.join(" ", titles))
                .putExtra(Intent.EXTRA_TEXT, String.join("\n", text));
        int code = 200;
        try {
            activity.startActivity(Intent.createChooser(send, null));
        } catch (ActivityNotFoundException e) {
            code = 404;
        }
        listener.onComplete(null, code, null);
    }
}
