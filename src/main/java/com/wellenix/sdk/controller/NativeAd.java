/*
 * Fetches a native ad for the host app to render itself, then routes show, touch and click events
 * to whichever backend served it. SplashRequest stores the context and listener, requests ad data
 * through RequestController and hands the response to Analysis with this object as the callback.
 * success uses the first item: an in-house item becomes a Native model that is passed straight to
 * onADReady, while Youdao and Xunfei items go to a YDNativeAd or XFNativeAd wrapper. A click on an
 * in-house ad opens a deeplink, starts an app download with its tracking lists, or opens a link.
 * As a shared singleton, each request replaces the previous ad and listener.
 */
package com.wellenix.sdk.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.wellenix.sdk.Interface.AdProtogenesisListener;
import com.wellenix.sdk.Interface.InitCallBack;
import com.wellenix.sdk.Interface.ResultType;
import com.wellenix.sdk.down.FileDownLoadUtils;
import com.wellenix.sdk.entity.model.Complete;
import com.wellenix.sdk.entity.model.Native;
import com.wellenix.sdk.entity.model.NativeObject;
import com.wellenix.sdk.utils.Analysis;
import com.wellenix.sdk.utils.DeeplinkUtils;
import com.wellenix.sdk.view.AdLinkActivity;

import java.util.List;

public class NativeAd implements InitCallBack {
    private NativeObject nativeObject;

    private Context context;
    private AdProtogenesisListener listener;
    private Reported reported;
    private static NativeAd nativelogic;
    private YDNativeAd ydNativeAd;
    private XFNativeAd xfNativeAd;

    public static NativeAd getNativelogic() {
        if (nativelogic == null) {
            synchronized (NativeAd.class) {
                if (nativelogic == null) {
                    nativelogic = new NativeAd();
                }
            }
        }
        return nativelogic;
    }


    /**
     * Needs SplashRequest and a loaded ad first, because reported and nativeObject are read
     * directly. Exposure tracking is sent once per request, then the active wrapper, if there is
     * one, handles the show as well.
     */
    public void AdShow(RelativeLayout layout) {
        reported.XYShow(context, nativeObject);
        if (TextUtils.isEmpty(nativeObject.sdk_code)) {
            sendSplashADShowLog(layout);
        }
        if (ydNativeAd != null) {
            ydNativeAd.AdShow(layout);
        }
        if (xfNativeAd != null) {
            xfNativeAd.AdShow(layout);
        }

    }

    private void sendSplashADShowLog(RelativeLayout layout) {

    }

    /**
     * Only the Xunfei wrapper receives raw touch events; in-house and Youdao ads ignore them.
     */
    public void ACTIONDOWN(MotionEvent event) {
        //xunfei
        if (xfNativeAd != null) {
            xfNativeAd.ACTIONDOWN(event);
        }
    }

    public void ActionUp( MotionEvent event) {
        //xunfei

        if (xfNativeAd != null) {
            xfNativeAd.ActionUp(event);
        }
    }

    /**
     * In-house ads are opened here and wrapper ads by their wrapper; click tracking is then sent
     * at most once per request.
     */
    public void OnClick(RelativeLayout layout) {
        if (TextUtils.isEmpty(nativeObject.sdk_code)) {
            clickSplashAD();
        }
        if (ydNativeAd != null) {
            ydNativeAd.OnClick(layout);

        }
        if (xfNativeAd != null) {
            xfNativeAd.OnClick(layout);


        }
        //系统分析上报
        reported.XYClick(context,nativeObject);
    }

    /**
     * 自家手机开屏请求
     */
    public void SplashRequest(final Context context, String appid, String slotId, String adType,
                              final AdProtogenesisListener listener) {
        this.listener = listener;
        this.context = context;
        // A new Reported resets the once-only show and click flags for this request.
        reported = new Reported();
        RequestController.getRequestController().getRequestData(context, appid, slotId,
                adType, new ResultType() {
                    @Override
                    public void success(String data) {
                        try {
                            Analysis.getAnalysis().SetAnalysJsonData(data, NativeAd.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void fail(String message) {
                        listener.onAdFailedToLoad(message);
                    }
                });
    }


    @Override
    public void success(List<NativeObject> data) {
        // Both wrappers are cleared first so that events for the new ad are not routed to a
        // wrapper from an earlier ad.
        ydNativeAd = null;
        xfNativeAd = null;
        if (TextUtils.isEmpty(data.get(0).sdk_code)) {
            nativeObject = data.get(0);
            // Only display fields are copied into Native, and the host renders it; the link,
            // deeplink and tracking stay in nativeObject for clickSplashAD.
            Native nativ = new Native();
            nativ.click_action = nativeObject.click_action;
            nativ.src = nativeObject.banner_imgsrc;
            nativ.infoIcon = nativeObject.native_imgs;
            nativ.title = nativeObject.title;
            nativ.desc = nativeObject.desc;
            nativ.height = nativeObject.height;
            nativ.width = nativeObject.width;
            listener.onADReady(nativ);
        } else if (data.get(0).sdk_code.equals("YouDao_SDK")) {
            nativeObject = data.get(0);
            ydNativeAd = new YDNativeAd(context, listener);
            ydNativeAd.YdNativeAd(nativeObject);//有道广告
        } else if (data.get(0).sdk_code.equals("XunFei_SDK")) {
            nativeObject = data.get(0);
            xfNativeAd = new XFNativeAd(context, listener);
            xfNativeAd.loadAD(nativeObject);

        } else {
            listener.onAdFailedToLoad("4006:返回数据为空！");
        }
    }

    @Override
    public void fail(String message) {
        listener.onAdFailedToLoad(message);
    }

    private void clickSplashAD() {
        if (nativeObject == null)
            return;
        if (!TextUtils.isEmpty(nativeObject.link)) {
            doOpenUrl(context, nativeObject.link);
        }
    }


    /**
     * A deeplink that can be opened wins and is opened together with its deeplink_evoke tracking
     * list. Otherwise click_action 2 downloads url as an app, and any other action opens an http
     * or https url in AdLinkActivity or tries url itself as a deeplink. A url that fits none of
     * these is ignored.
     */
    private void doOpenUrl(final Context context, final String url) {

        if (!TextUtils.isEmpty(nativeObject.deeplink) && DeeplinkUtils.getDeeplinkUtils().CanOpenDeeplink(context, nativeObject.deeplink)) {
            DeeplinkUtils.getDeeplinkUtils().OpenDeeplink2(context, nativeObject.deeplink, nativeObject.extend_tracking.deeplink_evoke);
        } else {
            if (nativeObject.click_action == 2) {
                Toast.makeText(context, "开始下载", Toast.LENGTH_SHORT).show();
                // Gathers the four download and install tracking lists into a Complete so the
                // download can report each stage.
                Complete complete = new Complete();
                complete.downloadcomplete = nativeObject.extend_tracking.download_complete;
                complete.downloadstart = nativeObject.extend_tracking.download_start;
                complete.installcomplete = nativeObject.extend_tracking.installation_complete;
                complete.installstart = nativeObject.extend_tracking.installation_start;
                new FileDownLoadUtils(context).downloadFile(context, url, complete);
            } else {
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    Intent intent = new Intent(context,
                            AdLinkActivity.class);
                    intent.putExtra("REDIRECT_URI", url);
                    // From an Activity the link screen is started for a result with request code
                    // 1; any other Context has no task to join, so it needs
                    // FLAG_ACTIVITY_NEW_TASK.
                    if (context instanceof Activity) {
                        ((Activity) context).startActivityForResult(intent, 1);
                    } else {
                        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                } else if (DeeplinkUtils.getDeeplinkUtils().CanOpenDeeplink(context, url)) {
                    DeeplinkUtils.getDeeplinkUtils().OpenDeeplink(context, url);
                }
            }
        }
    }
}
