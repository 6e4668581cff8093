// Stand-in for the Umeng social SDK: an image shared by its address.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public final String address;

    public UMImage(Context context, String address) {
        this.address = address;
    }
}
