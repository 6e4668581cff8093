// Stand-in for the Umeng social SDK: what a share was about, handed to its listener.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
