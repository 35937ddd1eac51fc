package com.taldatec.changducomic.ddshare;

import com.umeng.socialize.media.DingCallBack;

/**
 * 钉钉回调处理类
 */
public class DDShareActivity extends DingCallBack {

}
