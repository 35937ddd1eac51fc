package com.umeng.socialize.bean;

/**
 * Stand-in for Umeng share's platform enum (no registry serves the Umeng SDK): the platforms the
 * app shares to.
 */
public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA, DINGTALK
}
