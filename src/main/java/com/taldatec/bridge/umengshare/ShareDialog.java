/*
 * Shows a dialog with a three-column grid of share platforms and turns a tap on one of them into a
 * share through the Umeng ShareAction API. A tap logs an analytics event, then shareTo checks that
 * the target app is installed and builds either an audio (UMusic) or a web-link (UMWeb) payload
 * from the current ShareInfo. The result comes back through a ShareResultListener, which also owns
 * the loading dialog. Showing and closing the dialog post ShareDialogStateEvent true and false on
 * the default EventBus. initSdk must register the platform keys with the Application before any
 * share is sent.
 */
package com.taldatec.bridge.umengshare;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.solrovia.commonlib.R;
import com.solrovia.commonlib.umeng.UmengAnalytics;
import com.solrovia.commonlib.config.AppConfig;
import com.solrovia.commonlib.event.ShareDialogStateEvent;
import com.solrovia.commonlib.ui.dialog.CommonDialog;
import com.solrovia.commonlib.utils.PackageUtils;
import com.solrovia.commonlib.utils.StringUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.media.UMusic;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class ShareDialog implements DialogInterface.OnDismissListener, UmengShareGridAdapter.OnItemClickListener {
    private Activity activity;
    private CommonDialog dialog;
    private View contentView;
    private RecyclerView recyclerView;
    private UmengShareGridAdapter adapter;
    /**
     * This is the adapter's own title array, so a grid position indexes it directly, and the
     * adapter's array order decides which platform each position stands for.
     */
    private Integer[] titleIds;
    private ShareInfo shareInfo;

    /**
     * Each call to setShareListener replaces it, and one listener serves every share started from
     * this dialog.
     */
    private ShareResultListener shareListener;//分享结果回调
    /**
     * Nothing is shared until setShareListener has been called, because shareTo needs shareListener.
     */
    public ShareDialog(Activity activity){
        this.activity = activity;
        initDialog();
    }

    private void initDialog(){
        // A default empty ShareInfo keeps shareTo from seeing null. With no share URL, it sends
        // nothing.
        shareInfo=new ShareInfo();
        dialog = new CommonDialog.Builder(activity).create();
        contentView = LayoutInflater.from(activity).inflate(R.layout.umeng_share_dialog_layout,null);
        initRecyclerView();
    }

    private void initRecyclerView(){
        recyclerView = (RecyclerView) contentView.findViewById(R.id.share_grid);
        // Three columns with the adapter's six entries give two rows.
        GridLayoutManager manager = new GridLayoutManager(activity,3);
        recyclerView.setLayoutManager(manager);
        adapter = new UmengShareGridAdapter(activity);
        adapter.setItemClickListener(this);
        titleIds = adapter.getShareTitles();
        recyclerView.setAdapter(adapter);
        dialog.setView(contentView);
        // onDismiss runs on every dismissal, whether from the cancel button, from an item click or
        // from outside, so the closed event is always posted.
        dialog.setOnDismissListener(this);
        dialog.setCancelTextColor(activity.getResources().getColor(R.color.color_bbbbbb));
        dialog.setCancelButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                ShareDialog.this.dismiss();
            }
        });
    }

    /**
     * The open event is posted before show, and onDismiss later posts the matching closed event.
     */
    public void startShare(){
        if (dialog != null){
            EventBus.getDefault().post(new ShareDialogStateEvent(true));
            dialog.show();
        }
    }

    public void dismiss(){
        if (dialog != null){
            dialog.dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Pairs with the open state event posted in startShare.
        EventBus.getDefault().post(new ShareDialogStateEvent(false));
    }

    /**
     * This is static and needs only the Application, so it can run once at startup. It registers
     * each platform's app id and key from AppConfig, and the Sina call passes an empty third
     * argument.
     */
    public static void initSdk(Application app){
        UMShareAPI.init(app, null);
        PlatformConfig.setWeixin(AppConfig.UMENG_SHARE_WXAPPID, AppConfig.UMENG_SHARE_WXAPPKEY);
        PlatformConfig.setSinaWeibo(AppConfig.UMENG_SHARE_SINAAPPID,AppConfig.UMENG_SHARE_SINAAPPKEY,"");
        PlatformConfig.setQQZone(AppConfig.UMENG_SHARE_QQAPPID,AppConfig.UMENG_SHARE_QQAPPKEY);
        PlatformConfig.setDing(AppConfig.UMENG_SHARE_DINGDINGAPPID);
    }

    /**
     * 分享信息设置
     * @param shareInfo 分享信息
     * @return 当前对象
     */
    public ShareDialog setShareInfo(ShareInfo shareInfo){
        this.shareInfo=shareInfo;
        return this;
    }

    /**
     * The callback may be null, because ShareResultListener null-checks it before each outcome
     * call.
     */
    public ShareDialog setShareListener(ShareCallback callback){
        shareListener = new ShareResultListener(activity,callback);
        return this;
    }

    @Override
    public void onItemClick(View view, int position) {
        // Without any titles there is nothing to map the position to, so the click returns before
        // dismiss is reached.
        if (titleIds ==null || titleIds.length<=0) return;
        int titleId = titleIds[position];
        // The branch is chosen by the string resource id at the position, not by the position
        // number. For example, position 2 holds umeng_share_by_qq and selects SHARE_MEDIA.QQ.
        if (titleId == R.string.umeng_share_by_wechat){
            // The click event is logged before the install check in shareTo, so it is recorded even
            // when no share starts.
            UmengAnalytics.onEvent(activity, 10085);
            shareTo(SHARE_MEDIA.WEIXIN);
        }else if (titleId == R.string.umeng_share_by_wechat_zone){
            UmengAnalytics.onEvent(activity, 10090);
            shareTo(SHARE_MEDIA.WEIXIN_CIRCLE);
        }else if (titleId == R.string.umeng_share_by_qq){
            UmengAnalytics.onEvent(activity, 10083);
            shareTo(SHARE_MEDIA.QQ);
        }else if (titleId == R.string.umeng_share_by_qqzone){
            UmengAnalytics.onEvent(activity, 10094);
            shareTo(SHARE_MEDIA.QZONE);
        }else if (titleId == R.string.umeng_share_by_sina){
            UmengAnalytics.onEvent(activity, 10092);
            shareTo(SHARE_MEDIA.SINA);
        }else if (titleId == R.string.umeng_share_by_dingding){
            UmengAnalytics.onEvent(activity, 10096);
            shareTo(SHARE_MEDIA.DINGTALK);
        }
        // The dialog closes whether or not a share started, and the share carries on in the target
        // app after the grid is gone.
        dismiss();
    }

    /**
     * This is public and can be called without showing the dialog. Because of && short-circuiting,
     * checkAvailable and its toasts run only when shareInfo and shareListener are both set.
     */
    public void shareTo(SHARE_MEDIA shareMedia) {
        if (shareInfo!=null && shareListener!=null && checkAvailable(shareMedia)){
            // This chooses audio or a web link. For example, PayType 0 with VoiceUrl "a.mp3" to QQ
            // sends audio, the same info to DINGTALK sends a web link, and PayType 1 always sends
            // a web link.
            if(shareMedia != SHARE_MEDIA.DINGTALK && shareInfo.getPayType()== ShareInfo.TYPE_FREE && !TextUtils.isEmpty(shareInfo.getVoiceUrl())){
                UMusic music=new UMusic(shareInfo.getVoiceUrl());
                // With a blank cover, the app launcher icon is used as the thumbnail.
                UMImage umImage=StringUtils.isBlank(shareInfo.getCover()) ?
                        new UMImage(activity, R.mipmap.ic_launcher):
                        new UMImage(activity, shareInfo.getCover());
                music.setTitle(shareInfo.getBookName());
                // Sina gets only a title and a thumbnail, with no description.
                if(shareMedia != SHARE_MEDIA.SINA){
                    music.setDescription(shareInfo.getChapterName());
                }
                music.setThumb(umImage);
                // The audio path does not test the share URL, so it sends even when the URL is
                // blank.
                music.setmTargetUrl(shareInfo.getShareUrl());
                new ShareAction(activity)
                        .setPlatform(shareMedia)
                        .setCallback(shareListener)
                        .withMedia(music)
                        .share();
            }else {
                // With a blank share URL the web path sends nothing, and no callback or toast
                // follows.
                if (!StringUtils.isBlank(shareInfo.getShareUrl())) {
                    UMWeb web = new UMWeb(shareInfo.getShareUrl());
                    UMImage umImage = StringUtils.isBlank(shareInfo.getCover()) ?
                            new UMImage(activity, R.mipmap.ic_launcher) :
                            new UMImage(activity, shareInfo.getCover());


                    web.setTitle(shareInfo.getBookName());
                    if(shareMedia != SHARE_MEDIA.SINA) {
                        // This is built as "#" + chapter + "#" + introduction. For example, "Ch1"
                        // and "Intro" give "#Ch1#Intro", and a null part appears as the text
                        // "null".
                        web.setDescription("#" + shareInfo.getChapterName() + "#" + shareInfo.getIntroduction());
                    }
                    web.setThumb(umImage);

                    new ShareAction(activity)
                            .setPlatform(shareMedia)
                            .setCallback(shareListener)
                            .withMedia(web)
                            .share();
                }

            }
        }
    }

    /**
     * 分享检测
     * @param shareMedia 分享平台
     */
    private boolean checkAvailable(SHARE_MEDIA shareMedia) {
        // 插件检查
        boolean avail = false;
        // With a null activity, or for a platform that none of these branches handles, the method
        // returns false and shows no toast.
        if (activity != null) {
            if (shareMedia == SHARE_MEDIA.WEIXIN || shareMedia == SHARE_MEDIA.WEIXIN_CIRCLE) {
                // Uses the WeChat SDK's own install check, built with the same app id that initSdk
                // registered.
                IWXAPI api = WXAPIFactory.createWXAPI(activity, AppConfig.UMENG_SHARE_WXAPPID, false);
                avail = api.isWXAppInstalled();
                if (!avail) {
                    Toast.makeText(activity, activity.getResources().getString(R.string.weixin_not_install), Toast.LENGTH_SHORT).show();
                }
            } else if (shareMedia == SHARE_MEDIA.QQ || shareMedia == SHARE_MEDIA.QZONE) {
                // This scans every installed package for an exact match on the QQ package name,
                // and a null list counts as not installed.
                List<PackageInfo> pInfo = activity.getPackageManager().getInstalledPackages(0);
                if (pInfo != null) {
                    for (int i = 0; i < pInfo.size(); i++) {
                        String pn = pInfo.get(i).packageName;
                        if (pn.equals("com.tencent.mobileqq")) {
                            avail = true;
                        }
                    }
                } else {
                    avail = false;
                }
                if (!avail) {
                    Toast.makeText(activity, activity.getResources().getString(R.string.qq_not_exist), Toast.LENGTH_SHORT).show();
                }
            } else if (shareMedia == SHARE_MEDIA.SINA) {
                // Either of the two package names counts as Sina being available.
                avail = PackageUtils.isPackageInstalled(activity, "com.umeng.socialize.sina");
                if (!avail){
                    avail = PackageUtils.isPackageInstalled(activity, "com.sina.weibo");
                }
                if (!avail) {
                    Toast.makeText(activity, activity.getResources().getString(R.string.sina_not_exist), Toast.LENGTH_SHORT).show();
                }
            }else if (shareMedia == SHARE_MEDIA.DINGTALK) {
                // DingTalk must be installed and must also support the share API, and each of the
                // two failures shows its own toast.
                IDDShareApi ddShareApi = DDShareApiFactory.createDDShareApi(activity, AppConfig.UMENG_SHARE_DINGDINGAPPID, false);
                avail = ddShareApi.isDDAppInstalled();
                boolean supportApi = ddShareApi.isDDSupportAPI();
                if(avail) {
                    avail = supportApi;
                    if(!avail){
                        Toast.makeText(activity, activity.getResources().getString(R.string.dingding_not_sharing), Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(activity, activity.getResources().getString(R.string.dingding_not_exist), Toast.LENGTH_SHORT).show();
                }

            }
        }
        return avail;
    }

    /**
     * Hides the spinner that the listener shows on start, and does nothing before setShareListener
     * has been called.
     */
    public void dismissProgress(){
        if(shareListener!=null){
            shareListener.hideLoading();
        }
    }
}
