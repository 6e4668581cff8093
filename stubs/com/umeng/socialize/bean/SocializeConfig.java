// Stand-in for the Umeng social SDK: the platforms on the app's share board.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.EnumMap;
import java.util.Map;

public class SocializeConfig {

    public static final SocializeConfig BOARD = new SocializeConfig();

    public final Map<SHARE_MEDIA, UMSsoHandler> handlers = new EnumMap<>(SHARE_MEDIA.class);

    public void setSsoHandler(UMSsoHandler handler) {
        handlers.put(handler.platform, handler);
    }

    public void removePlatform(SHARE_MEDIA platform) {
        handlers.remove(platform);
    }
}
