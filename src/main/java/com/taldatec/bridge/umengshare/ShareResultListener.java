/*
 * Adapts Umeng's share callbacks to ShareCallback. When a share starts it shows a LoadingDialog.
 * On success, failure or cancel it forwards the outcome to the callback and hides that dialog. On
 * success it also logs an analytics event for each platform it names.
 */
package com.taldatec.bridge.umengshare;

import android.content.Context;

import com.solrovia.commonlib.umeng.UmengAnalytics;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareResultListener implements UMShareListener {

    private Context context;
    /**
     * A new dialog is created on every onStart, so hideLoading dismisses only the most recent one.
     */
    private LoadingDialog progressDialog;//加载特效
    private ShareCallback callback;//分享结果回调

    public ShareResultListener(Context context, ShareCallback callback){
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onStart(SHARE_MEDIA media) {
        progressDialog=new LoadingDialog(context);
        progressDialog.setIndeterminate(true);
        progressDialog.show();
    }

    @Override
    public void onResult(SHARE_MEDIA media) {
        // A null callback is allowed, and the loading dialog is still hidden.
        if (callback!=null){
            callback.onShareSuccess();
        }
        hideLoading();
        // DINGTALK and any other platform log no success event.
        if(media==SHARE_MEDIA.WEIXIN){
            UmengAnalytics.onEvent(context, 10086);
        }
        else if(media==SHARE_MEDIA.WEIXIN_CIRCLE){
            UmengAnalytics.onEvent(context, 10091);
        }
        else if(media==SHARE_MEDIA.SINA){
            UmengAnalytics.onEvent(context, 10093);
        }
        else if(media==SHARE_MEDIA.QQ){
            UmengAnalytics.onEvent(context, 10084);

        }
        else if(media==SHARE_MEDIA.QZONE){
            UmengAnalytics.onEvent(context, 10095);
        }
    }

    @Override
    public void onError(SHARE_MEDIA media, Throwable throwable) {
        // Only the callback and the loading dialog are affected, and no analytics event is logged
        // here.
        if (callback!=null){
            callback.onShareFail();
        }
        hideLoading();
        if(media==SHARE_MEDIA.WEIXIN){

        }
        else if(media==SHARE_MEDIA.WEIXIN_CIRCLE){

        }
        else if(media==SHARE_MEDIA.SINA){

        }
        else if(media==SHARE_MEDIA.QQ){

        }
        else if(media==SHARE_MEDIA.QZONE){

        }
    }

    @Override
    public void onCancel(SHARE_MEDIA media) {
        if (callback!=null){
            callback.onShareCancel();
        }
        hideLoading();
        if(media==SHARE_MEDIA.WEIXIN){

        }
        else if(media==SHARE_MEDIA.WEIXIN_CIRCLE){

        }
        else if(media==SHARE_MEDIA.SINA){

        }
        else if(media==SHARE_MEDIA.QQ){

        }
        else if(media==SHARE_MEDIA.QZONE){

        }
    }

    /**
     * 隐藏加载特效
     */
    public void hideLoading() {
        // This stays null until the first onStart, so before then the method does nothing.
        if(progressDialog!=null){
            progressDialog.dismiss();
        }
    }
}
