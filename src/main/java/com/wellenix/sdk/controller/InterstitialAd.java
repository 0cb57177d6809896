/*
 * Loads and shows one interstitial ad per request, built as an in-house HTML dialog, a Youdao
 * interstitial or an iFlytek interstitial according to the server's sdk_code. InsertShow stores
 * the activity and listener, asks RequestController for ad data and hands the response to
 * Analysis, giving it this object as the InitCallBack. success then prepares the chosen kind, and
 * interstitialShow later displays whatever was prepared. Load time and errors go to
 * URLUtils.SdkRequest, and show and click events go to both the listener and Reported. Because the
 * class is one shared instance, each InsertShow overwrites the listener and ad state of the
 * previous one.
 */
package com.wellenix.sdk.controller;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.iflytek.voiceads.AdError;
import com.iflytek.voiceads.IFLYAdListener;
import com.iflytek.voiceads.IFLYAdSize;
import com.iflytek.voiceads.IFLYInterstitialAd;
import com.wellenix.sdk.Interface.AdHtmlListener;
import com.wellenix.sdk.Interface.InitCallBack;
import com.wellenix.sdk.Interface.ResultType;
import com.wellenix.sdk.entity.model.NativeObject;
import com.wellenix.sdk.utils.Analysis;
import com.wellenix.sdk.utils.URLUtils;
import com.wellenix.sdk.view.InsertDialog;
import com.youdao.sdk.nativeads.ClosePosition;
import com.youdao.sdk.nativeads.InterstitialAdListener;
import com.youdao.sdk.nativeads.NativeErrorCode;
import com.youdao.sdk.nativeads.RequestParameters;
import com.youdao.sdk.nativeads.YouDaoInterstitial;

import java.util.List;

public class InterstitialAd implements InitCallBack {

    private Activity context;
    private YouDaoInterstitial mYouDaoInterstitial;
    private static InterstitialAd htmlLogic;
    private AdHtmlListener listener;
    private Reported reported;
    /**
     * The ad item chosen in success; its sdk_code decides what interstitialShow does, and it is
     * the payload of every report.
     */
    private NativeObject popAdObject;
    /**
     * Set when a third-party load begins; callbacks report the current time minus this value as
     * the load time in milliseconds.
     */
    private long starttime;
    private IFLYInterstitialAd interstitialAd;
    private InsertDialog dialog;
    /**
     * 插屏回调
     */
    IFLYAdListener mAdListener = new IFLYAdListener() {

        // Status "0" with an empty message marks a successful load for SdkRequest; for example, a
        // load that took 350 ms reports 350.
        @Override
        public void onAdReceive() {
            listener.onADReady();
            URLUtils.SdkRequest(context, popAdObject,
                    System.currentTimeMillis() - starttime, "", "0");

        }

        @Override
        public void onAdFailed(AdError error) {
            // Failures report status "4006" together with the SDK's error description.
            listener.onAdFailedToLoad(error.getErrorDescription());
            URLUtils.SdkRequest(context, popAdObject,
                    System.currentTimeMillis() - starttime, error.getErrorDescription() + "", "4006");

        }

        @Override
        public void onAdExposure() {
            listener.AdShow();
            // Reported sends exposure URLs only once per Reported instance, so a repeated exposure
            // callback adds nothing.
            reported.XYShow(context, popAdObject);

        }

        @Override
        public void onAdClose() {
            listener.onAdClose();

        }

        @Override
        public void onAdClick() {
            listener.OnClick();
            reported.XYClick(context, popAdObject);
        }

        @Override
        public void onConfirm() {

        }

        @Override
        public void onCancel() {

        }
    };

    /**
     * Lazily creates the single shared instance, so every caller works on the same fields.
     */
    public static InterstitialAd getHtmlLogic() {
        if (htmlLogic == null) {
            synchronized (InterstitialAd.class) {
                if (htmlLogic == null) {
                    htmlLogic = new InterstitialAd();
                }
            }
        }
        return htmlLogic;
    }

    public void InsertShow(Activity context, String appid, String slotid, String adType,
                           final AdHtmlListener listener) {
        this.listener = listener;
        this.context = context;
        // A new Reported per request resets the once-only show and click flags for the new ad.
        reported = new Reported();
        RequestController.getRequestController().getRequestData(context, appid,
                slotid, adType, new ResultType() {

                    @Override
                    public void success(String data) {
                        Analysis.getAnalysis().SetAnalysJsonData(data, InterstitialAd.this);
                    }

                    @Override
                    public void fail(String message) {
                        listener.onAdFailedToLoad(message);
                    }
                });
    }

    /**
     * 讯飞插屏广告
     */
    public void createInterstitialAd(String slotId) {
        // Uses the context stored by InsertShow, so InsertShow has to run first; reported is
        // created here when it is missing so the listener's tracking calls have a target.
        starttime = System.currentTimeMillis();
        if (reported == null)
            reported = new Reported();
        interstitialAd = IFLYInterstitialAd.createInterstitialAd(context, slotId);
        interstitialAd.setAdSize(IFLYAdSize.INTERSTITIAL);
        interstitialAd.loadAd(mAdListener);

    }

    @Override
    public void fail(String message) {
        listener.onAdFailedToLoad(message);
    }

    /**
     * Does nothing until success has chosen an ad; in-house ads need the dialog, Youdao ads need
     * the SDK to report ready, and iFlytek ads only need the created ad object.
     */
    public void interstitialShow() {
        if (popAdObject == null)
            return;
        if (TextUtils.isEmpty(popAdObject.sdk_code)) {
            if (dialog != null)
                dialog.show(true, false);
        } else if (popAdObject.sdk_code.equals("YouDao_SDK")) {
            try {
                boolean isReady = false;
                if (mYouDaoInterstitial != null) {
                    isReady = true;
                }
                if (isReady & mYouDaoInterstitial.isReady()) {
                    mYouDaoInterstitial.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (popAdObject.sdk_code.equals("XunFei_SDK")) {
            try {
                //代码，当前检查广告是否存在
                if (interstitialAd != null) {
                    //显示广告
                    interstitialAd.showAd();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }

    }

    /**
     * Releases only the Youdao interstitial; the iFlytek ad and the dialog are left as they are.
     */
    public void onDestroy() {
        try {
            if (mYouDaoInterstitial != null) {
                mYouDaoInterstitial.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void success(List<NativeObject> data) {
        // Only the first item is used, and an empty list throws from get(0). A null or empty
        // sdk_code means an in-house HTML ad, which is ready as soon as its dialog is built, so
        // onADReady fires here without a network load.
        if (TextUtils.isEmpty(data.get(0).sdk_code)) {
            popAdObject = data.get(0);
            dialog = new InsertDialog(context, popAdObject);
            dialog.setWidth(popAdObject.width).setHeight(popAdObject.height)
                    .setPage(popAdObject.html).setListener(listener);
            listener.onADReady();
        } else if (data.get(0).sdk_code.equals("YouDao_SDK")) {
            popAdObject = data.get(0);
            youdaoAD(context, popAdObject.slot_id);

        } else if (data.get(0).sdk_code.equals("XunFei_SDK")) {
            popAdObject = data.get(0);
            createInterstitialAd(popAdObject.slot_id);
        } else {
            // Any other sdk_code counts as no usable ad and is reported with code 4006.
            listener.onAdFailedToLoad("4006:返回数据为空！");
        }
    }

    /**
     * Its listener matches the iFlytek one: SdkRequest status "0" on load, "4006" with the numeric
     * error code on failure, and Reported tracking for show and click.
     */
    public void youdaoAD(final Activity context, String slotId) {
        starttime = System.currentTimeMillis();
        try {
            mYouDaoInterstitial = new YouDaoInterstitial(context, slotId, new InterstitialAdListener() {

                @Override
                public void onInterstitialLoaded(YouDaoInterstitial instance) {
                    listener.onADReady();
                    URLUtils.SdkRequest(context, popAdObject,
                            System.currentTimeMillis() - starttime, "", "0");
                }

                @Override
                public void onInterstitialFailed(YouDaoInterstitial instance,
                                                 NativeErrorCode errorCode) {
                    Log.e("TAG", "onInterstitialFailed: " + errorCode.toString());
                    listener.onAdFailedToLoad(errorCode.toString());
                    URLUtils.SdkRequest(context, popAdObject,
                            System.currentTimeMillis() - starttime, errorCode.getCode() + "", "4006");

                }

                @Override
                public void onInterstitialShown(YouDaoInterstitial instance) {
                    reported.XYShow(context, popAdObject);
                    listener.AdShow();

                }

                @Override
                public void onInterstitialClicked(YouDaoInterstitial instance) {
                    listener.OnClick();
                    reported.XYClick(context, popAdObject);

                }

                @Override
                public void onInterstitialDismissed(YouDaoInterstitial instance) {
                    // The instance is destroyed once it is dismissed, so showing again needs a new
                    // request.
                    InterstitialAd.this.mYouDaoInterstitial.destroy();//释放资源
                    listener.onAdClose();
                }

                @Override
                public void onConfirmDialogClicked(YouDaoInterstitial instance) {

                }

                @Override
                public void onInterstitialBackPressed(YouDaoInterstitial instance) {

                }
            });


            RequestParameters requestParameters =
                    new RequestParameters.Builder().location(null).build();
            mYouDaoInterstitial.setShowStatusBar(true);//开启状态栏
            mYouDaoInterstitial.setSplash(false);//是否是开屏广告插屏类型
            mYouDaoInterstitial.setShowCloseButton(true);// 设置全屏插屏上显示的X
            mYouDaoInterstitial.setclosePosition(ClosePosition.TOP_RIGHT);
            mYouDaoInterstitial.setWidth(640);//针对插屏HTML广告设置宽度
            mYouDaoInterstitial.setHeight(640);//针对插屏HTML广告设置高度
            mYouDaoInterstitial.load(requestParameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
