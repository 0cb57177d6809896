/*
 * Builds a banner ad inside an Activity. The constructor immediately creates a RelativeLayout
 * holding a WebView with the ad's HTML and a close icon, adds it to the given parent, and fires
 * the ready and show callbacks plus a show report. Links followed or windows opened by the HTML go
 * through doOpenUrl. That method counts a click, then opens a deeplink, starts a download, shows
 * the page in AdLinkActivity or hands the URL to the system. Closing removes the banner from its
 * parent and notifies the listener.
 */
package com.wellenix.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Toast;

import com.wellenix.sdk.Interface.AdHtmlListener;
import com.wellenix.sdk.controller.Reported;
import com.wellenix.sdk.down.FileDownLoadUtils;
import com.wellenix.sdk.entity.model.Complete;
import com.wellenix.sdk.entity.model.NativeObject;
import com.wellenix.sdk.utils.DeeplinkUtils;
import com.wellenix.sdk.utils.Utils;

/**
 * banner广告类，需要Activity 委托
 *
 */
public class AdView {

    private int mParentWidth;
    private int mParentHeight;
    private WebView webView;
    private ImageView closeButton;

    private NativeObject nativeObject;
    private String userAgent;

    private int adspaceWidth = 0;//AdWidth
    private int adspaceHeight = 0;//AdHight

    // context
    private android.app.Activity mContext = null;

    private static final int CLOSE_BUTTON_WIDTH_DP = 20;

    private String m_bannerId = "";
    private String publisherId;
    private String locationID;
    private Reported reported;
    private AdHtmlListener adListener;

    /**
     * mContext, adListener and nativeObject must be set before BannerShow, which uses them at
     * once, so construction carries all the display side effects.
     */
    public AdView(Activity mContext, NativeObject nativeObject, ViewGroup viewGroup, AdHtmlListener adHtmlListener) {
        this.userAgent=Utils.getDefaultUserAgentString(mContext);
        this.mContext=mContext;
        this.adListener=adHtmlListener;
        this.nativeObject=nativeObject;

        BannerShow(nativeObject,viewGroup);
    }

    /**
     * 广告页展示
     *
     * @param nativeObject banner数据集合
     * @param viewGroup    父布局集合
     */
    private void BannerShow(NativeObject nativeObject, ViewGroup viewGroup) {
        // reported must exist before buildBannerView, which sends the show report through it.
        reported=new Reported();
        adListener.onADReady();

        buildBannerView(nativeObject.width, nativeObject.height, nativeObject.html, viewGroup);
    }

    private ImageView addCloseButton(ViewGroup parentLayout) {
        closeButton = new ImageView(mContext);
        closeButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        closeButton.setScaleType(ScaleType.FIT_XY);
        // Converts 20 dp to pixels with the screen density, for example 60 px at density 3.0; the
        // button sits at the top right with 3 px margins.
        int width = (int) (CLOSE_BUTTON_WIDTH_DP * Utils.getFloatClientDensity(mContext));
        RelativeLayout.LayoutParams rightmargins = new RelativeLayout.LayoutParams(width, width);
        rightmargins.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightmargins.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rightmargins.rightMargin = 3;// 右外边距
        rightmargins.topMargin = 3;
        parentLayout.addView(closeButton, rightmargins);
        return closeButton;
    }

    /**
     * 构建广告条显示View
     *
     * @param width        宽度
     * @param height       高度
     * @param htmlSnippet  html
     * @param viewGroup    父布局
     */
    private void buildBannerView(int width, int height, String htmlSnippet, ViewGroup viewGroup) {
        final RelativeLayout bannerLayout = new RelativeLayout(mContext);
        bannerLayout.setBackgroundColor(Color.parseColor("#00000000"));

        bannerLayout.setGravity(Gravity.CENTER);

        webView = createWebView(mContext);

        // Scales the ad to the screen width while keeping its aspect ratio, rounding to the
        // nearest pixel. Example: a 320x50 ad on a 1080 px wide screen gives a scale of 3.375, so
        // the banner is 1080 x 169 (168.75 + 0.5, truncated).
        float scale = Utils.getScreenWith(mContext) / (float) width;
        int ifBannerWidth = (int) (width * scale + 0.5f);
        int ifBannerHeight = (int) (height * scale + 0.5f);

        LayoutParams params = new LayoutParams(ifBannerWidth, ifBannerHeight);
        bannerLayout.setLayoutParams(params);
        // The WebView reuses the banner's own size params, so it fills the banner exactly.
        bannerLayout.addView(webView, params);
        ImageView closebutton = addCloseButton(bannerLayout);
        closebutton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	// Removes the banner from the parent it was added to, then notifies the listener.
            	viewGroup.removeView(bannerLayout);
            	adListener.onAdClose();
            }
        });
        viewGroup.addView(bannerLayout);
        // 这一句话加载数据
        WebSettings settings = webView.getSettings();
        settings.setDefaultTextEncodingName("UTF-8");
        // A null base URL loads the snippet against about:blank. The call returns before the page
        // loads, so AdShow and the show report below fire as soon as loading is requested.
        webView.loadDataWithBaseURL(null, htmlSnippet, "text/html", "utf-8", null);

        adListener.AdShow();
        reported.XYShow(mContext,nativeObject);
    }


    @SuppressWarnings("deprecation")
    private WebView createWebView(Context context) {
        WebView webView = new WebView(context) {

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                return super.onTouchEvent(event);
            }

            @Override
            public void draw(Canvas canvas) {
                // Skips drawing while the view has zero width or height.
                if (getWidth() > 0 && getHeight() > 0) {
                    super.draw(canvas);
                }
            }
        };

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);

        // 设置透明背景色
        webView.setBackgroundColor(Color.TRANSPARENT);

        // Multiple-window support is what makes WebView call onCreateWindow for window.open and
        // target links. LOAD_NO_CACHE above fetches every resource from the network.
        settings.setSupportMultipleWindows(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                try {
                    if (adListener != null) {

                        // The error code is passed to the listener as a decimal string.
                        adListener.onAdFailedToLoad(errorCode + "");
                    }
                }catch (Exception e){}
            }
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every navigation is intercepted and counted as a click through doOpenUrl, except
				// apk: URLs, which are dropped; returning true keeps the banner itself on its
				// page.
				if (!url.startsWith("apk:")) {
    				doOpenUrl(url);
    			}
				return true;
			}
        });
        
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            	// A WebView that is never added to any layout receives the popup through the
            	// transport message. Sending the message completes the handoff, and returning true
            	// tells WebView a window was supplied.
            	WebView mWebView = new WebView(view.getContext());
                mWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        Log. e("TAG", "onPageStarted: 111"+ url);
                        // 新窗口只打开第一个加载完的页面, 其后的跳转页不再上报点击
                        view.setWebViewClient(new WebViewClient());
                        doOpenUrl(url);
                    }
                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        Log. e("TAG", "onPageStarted: 111"+url);

                    }
                });
                ((WebView.WebViewTransport)resultMsg.obj).setWebView(mWebView);
                resultMsg.sendToTarget();
                return true;
            }
        });

        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        return webView;
    }

    /**
     * 处理url跳转: 可打开深链时打开深链, click_action为12时下载文件,
     * http/https链接在AdLinkActivity中打开, 其余有应用可打开时交给系统处理
     */
    private void doOpenUrl(final String url){
		// The listener and the click report fire first on every call, whichever branch then opens
		// the URL.
		adListener.OnClick();
		reported.XYClick(mContext,nativeObject);
        // An ad deeplink that can be opened wins over the clicked URL, and the deeplink_evoke
        // tracking is passed along with it.
        if(!TextUtils.isEmpty(nativeObject.deeplink)){
        	if (DeeplinkUtils.getDeeplinkUtils().CanOpenDeeplink(mContext, nativeObject.deeplink)) {
        		DeeplinkUtils.getDeeplinkUtils().OpenDeeplink2(mContext, nativeObject.deeplink,nativeObject.extend_tracking.deeplink_evoke);
		        return;
        	}
        }
        // Action 12 downloads the clicked URL, with the four download and install tracking values
        // copied into a Complete for FileDownLoadUtils.
        if(nativeObject.click_action == 12){
        	Toast.makeText(mContext, "开始下载", Toast.LENGTH_SHORT).show();
        	Complete mComplete = new Complete();
        	mComplete.downloadcomplete=nativeObject.extend_tracking.download_complete;
        	mComplete.downloadstart=nativeObject.extend_tracking.download_start;
        	mComplete.installcomplete=nativeObject.extend_tracking.installation_complete;
        	mComplete.installstart=nativeObject.extend_tracking.installation_start;
        	new FileDownLoadUtils(mContext).downloadFile(mContext, url,mComplete);
		}else{
			// http(s) URLs open in AdLinkActivity through the REDIRECT_URI extra with request code
			// 0. Other schemes are launched only if some activity can handle them; otherwise
			// nothing happens.
			if (url.startsWith("http://") || url.startsWith("https://")) {
				Intent i = new Intent(mContext, AdLinkActivity.class);
				i.putExtra("REDIRECT_URI",url);
				mContext.startActivityForResult(i, 0);
			} else {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				if (AdLinkActivity.deviceCanHandleIntent(mContext, intent)) {
					mContext.startActivity(intent);
				}
			}
		}
    }

    public String getBannerId(Context context) {
        return m_bannerId;
    }

    public void setAdspaceHeight(int adspaceHeight) {
        this.adspaceHeight = adspaceHeight;
    }

    public void setAdspaceWidth(int adspaceWidth) {
        this.adspaceWidth = adspaceWidth;
    }

    /**
     * closeButton is created during construction, so this can be called any time after the
     * constructor returns.
     */
    public void setCloseButton(boolean flag) {
        if (flag) {
            this.closeButton.setVisibility(View.VISIBLE);
        } else {
            this.closeButton.setVisibility(View.GONE);
        }
    }
}
