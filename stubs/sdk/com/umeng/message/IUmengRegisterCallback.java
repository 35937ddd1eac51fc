package com.umeng.message;

/**
 * Stand-in for Umeng push's registration callback (no registry serves the Umeng SDK).
 */
public interface IUmengRegisterCallback {

    void onSuccess(String deviceToken);

    void onFailure(String code, String message);
}
