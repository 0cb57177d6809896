/*
 * Builds and shows an interstitial ad as a dialog. Callers set the size, the HTML page and the
 * listener through the chained setters, then call show. show runs logic to build a dimmed
 * RelativeLayout with a WebView, an image layer when one exists, and a close button, then shows
 * the dialog and reports the impression. Link clicks inside the page are caught by the WebView
 * clients and passed to doOpenUrl, which notifies the listener, reports the click, then opens a
 * deeplink, starts a download, or opens the URL. The listener must be set before show, because
 * logic, doOpenUrl and dismiss all call it.
 */
package com.wellenix.sdk.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.wellenix.sdk.Interface.AdHtmlListener;
import com.wellenix.sdk.Interface.InsertDialogConnector;
import com.wellenix.sdk.controller.Reported;
import com.wellenix.sdk.down.FileDownLoadUtils;
import com.wellenix.sdk.entity.model.Complete;
import com.wellenix.sdk.entity.model.NativeObject;
import com.wellenix.sdk.utils.DeeplinkUtils;
import com.wellenix.sdk.utils.LogUtils;
import com.wellenix.sdk.utils.ResUtils;
import com.wellenix.sdk.utils.Utils;

/**
 * 插屏广告逻辑类
 * 功能：1.显示广告
 *       2.按钮事件的处理
 *       3.点击事件时的跳转
 */
public class InsertDialog extends Dialog implements InsertDialogConnector {

	private long lastOpenUrlTime = 0;
	private long openUrlInterval = 1000;
	private WebView webView;
	private ImageView imgAdBody;
	private Activity context;
	private int width;
	private int height;
	private String page = "";
	private String picSrc = "";
	private String clickReportUrl = "";
	private String displayReportUrl = "";
	private String link = "";
	/**
	 * Controls closing and the back key: FullScreen delays dismissal by one second and swallows
	 * back presses, while the other values act like a normal dialog.
	 */
	private PopAdType adType=PopAdType.FitSize;
	private ImageView imgClose;
	private AdHtmlListener listener;
	boolean isSendedClicked = false;
	private float mScale;
    private NativeObject nativeObject;
	private Reported reported;


	public enum PopAdType
	{
		FitSize, FullScreen, Dialog
	}
	private String userAgent;
	/**
	 * One-shot flags that let the image layer send its display and click report URLs at most once
	 * per dialog instance.
	 */
	private boolean ISSHOW;
	private boolean ISCLILCK;

	public InsertDialog(Activity context, NativeObject nativeObject) {
		super(context);
		this.context = context;
        this.nativeObject = nativeObject;
		ISSHOW = true;
		ISCLILCK = true;
		reported = new Reported();
	}

	/* 广告关闭 */
	private void closeActivity() {

		// The one-second delay uses a Handler on the calling thread, which is the UI thread when
		// the close button triggers it.
		if (adType.equals(PopAdType.FullScreen)) {
			new Handler().postDelayed(new Runnable() {
				public void run() {
					InsertDialog.this.dismiss();
				}
			}, 1000);

		} else {
			InsertDialog.this.dismiss();
		}
	}

	private void doOpenUrl(String url) {
		// The listener callback and click report run before any branch, so they fire even when the
		// deeplink path returns early.
		listener.OnClick();
		reported.XYClick(context,nativeObject);
        //是否是deeplink
		if(!TextUtils.isEmpty(nativeObject.deeplink)&&DeeplinkUtils.getDeeplinkUtils().CanOpenDeeplink(context,nativeObject.deeplink)){
			DeeplinkUtils.getDeeplinkUtils().OpenDeeplink2(context,nativeObject.deeplink,nativeObject.extend_tracking.deeplink_evoke);
			return;
		}
		// click_action 12 is handled as a download: a toast is shown and the url is passed to
		// FileDownLoadUtils instead of being opened.
		if (nativeObject.click_action == 12) {
			Toast.makeText(context, "开始下载", Toast.LENGTH_SHORT).show();

			// Complete carries the four download and install tracking values from extend_tracking
			// to the downloader.
			Complete complete=new Complete();
			complete.downloadcomplete=nativeObject.extend_tracking.download_complete;
			complete.downloadstart=nativeObject.extend_tracking.download_start;
			complete.installcomplete=nativeObject.extend_tracking.installation_complete;
			complete.installstart=nativeObject.extend_tracking.installation_start;

			new FileDownLoadUtils(context).downloadFile(context, url,complete);
		}
		else {
			// http and https links open in the in-app AdLinkActivity through the REDIRECT_URI
			// extra. Any other scheme goes out as ACTION_VIEW, and only if some activity can
			// handle it; otherwise nothing happens.
			if (url.startsWith("http://") || url.startsWith("https://")) {

				Intent intent = new Intent(context, AdLinkActivity.class);
				intent.putExtra("REDIRECT_URI", url);
				context.startActivityForResult(intent, 0);
			} else {
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(url));
				if (AdLinkActivity.deviceCanHandleIntent(context, intent)) {
					context.startActivity(intent);
				}
			}

		}

	}

	@Override
	public void dismiss() {
		// Every dismissal path, including the delayed one in closeActivity, notifies the listener
		// before the dialog closes.
		listener.onAdClose();
		super.dismiss();
	}

	@Override
	public void cancel() {
		super.cancel();
	}

	@Override
	public void setView() {

	}

	@SuppressLint("ResourceType")
	@Override
	public void logic() {



		RelativeLayout rootLayout = new RelativeLayout(context);
		rootLayout.setBackgroundColor(Color.parseColor("#00000000"));

		rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(width+100,height+100));
		rootLayout.setGravity(Gravity.CENTER);
		rootLayout.setId(100000000);


		imgClose = new ImageView(context);

		webView = new WebView(context);

		// Black at alpha 180 of 255 gives a semi-transparent backdrop behind the ad.
		rootLayout.setBackgroundColor(Color.BLACK);
		rootLayout.getBackground().setAlpha(180);

		/* 广告主体 */
		RelativeLayout.LayoutParams bodyParams = new RelativeLayout.LayoutParams((int) Utils.getRawSize(context, TypedValue.COMPLEX_UNIT_DIP, width), (int) Utils.getRawSize(context, TypedValue.COMPLEX_UNIT_DIP, height));
		context.setTheme(android.R.style.Theme_Dialog);
		context.setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		bodyParams.topMargin = (int) Utils.getRawSize(context, TypedValue.COMPLEX_UNIT_DIP, 30);
		bodyParams.bottomMargin = (int) Utils.getRawSize(context, TypedValue.COMPLEX_UNIT_DIP, 30);

		if (webView != null) {
			// The id lets the close button align to the WebView's right edge through ALIGN_RIGHT
			// below.
			webView.setId(100000);

			webView.setLayoutParams(bodyParams);
			WebSettings webSettings = webView.getSettings();
			webSettings.setJavaScriptEnabled(true);// 支持js
			webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			// With multiple windows enabled, window.open and target links go through
			// onCreateWindow instead of replacing the page.
			webSettings.setSupportMultipleWindows(true);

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
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					super.onReceivedError(view, errorCode, description, failingUrl);

				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Each navigation inside the page broadcasts "popadclicked". Returning true
					// keeps the WebView from navigating itself, so apk: URLs are broadcast but not
					// opened.
					Intent reportIntent=new Intent();
					reportIntent.setAction("popadclicked");
					context.sendBroadcast(reportIntent);
					if (!url.startsWith("apk:")) {
						Log.e("TAG", "onPageStarted: 333" );
							doOpenUrl(url);
					}
					return true;
				}
			});

			webView.setWebChromeClient(new WebChromeClient() {
				@Override
				public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
					WebView newWebView = new WebView(view.getContext());
					newWebView.setWebViewClient(new WebViewClient() {
						@Override
						public void onPageFinished(WebView view, String url) {
							super.onPageFinished(view, url);
							Log.e("TAG", "onPageStarted: 111"+url );
							// 新窗口只打开第一个加载完的页面, 其后的跳转页不再上报点击
							view.setWebViewClient(new WebViewClient());
								doOpenUrl(url);
						}

						@Override
						public void onPageStarted(WebView view, String url, Bitmap favicon) {
							super.onPageStarted(view, url, favicon);

						}
					});

					// The popup WebView is handed back to the page through WebViewTransport. It is
					// not added to the layout; it only loads so that its first finished URL can be
					// passed to doOpenUrl.
					WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
					transport.setWebView(newWebView);
					resultMsg.sendToTarget();
					return true;
				}

			});
			webView.setVerticalScrollBarEnabled(false);
			webView.setHorizontalScrollBarEnabled(false);

		}
		/* 创建图片图层*/

		if (imgAdBody != null) {
			imgAdBody.setId(100000);

			imgAdBody.setLayoutParams(bodyParams);
			imgAdBody.setImageBitmap(BitmapFactory.decodeFile(picSrc));
			imgAdBody.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Click report URLs are sent only on the first tap, on a background thread for
					// the network work, while doOpenUrl runs on every tap. A value of "a～b" sends
					// two requests.
					if(ISCLILCK){
						ISCLILCK=false;
						new Thread(new Runnable() {

							@Override
							public void run() {
								//发送点击上报的http请求
								for(String item:clickReportUrl.split("～")){
									LogUtils.sendReportHttpRequest(context, item, userAgent);
								}

							}
						}).start();
					}
					Log.e("TAG", "onPageStarted: 222" );
							doOpenUrl(link);
				}
			});
			new Thread(new Runnable() {

				@Override
				public void run() {
					if(ISSHOW){
						ISSHOW=false;
						for(String item:displayReportUrl.split("～")){
							// Blank entries are skipped, so "a～ ～b" sends two display reports.
							if(item.trim().length()>0){
								LogUtils.sendReportHttpRequest(context, item, userAgent);
							}

						}
					}


				}
			}).start();

		}


		int screenWith = Utils.getScreenWith(context);
		int screenHeight = Utils.getScreenHeight(context);

		// 关闭按钮
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams((int) Utils.getRawSize(context, TypedValue.COMPLEX_UNIT_DIP, 30), (int) Utils.getRawSize(context, TypedValue.COMPLEX_UNIT_DIP, 30));

		// The close button gets 3dp margins when the ad is larger than the screen or within 20 of
		// its size on either axis. For example, width 1070 on a 1080-wide screen leaves 10, which
		// is under 20, so the margins apply.
		if (width > screenWith || screenWith - width < 20 || height > screenHeight || screenHeight - height < 20) {
			closeParams.rightMargin = (int) Utils.getRawSize(context, TypedValue.COMPLEX_UNIT_DIP, 3);
			closeParams.topMargin = (int) Utils.getRawSize(context, TypedValue.COMPLEX_UNIT_DIP, 3);
		}

		closeParams.addRule(RelativeLayout.ALIGN_RIGHT, webView != null ? webView.getId() : imgAdBody.getId());

		// Clamps the size to the screen; for example, width 1200 on a 1080 screen becomes 1080.
		if (width > screenWith)
			width = screenWith;
		if (height > screenHeight)
			height = screenHeight;

		// These params replace the dp-converted bodyParams set earlier, so the WebView ends up at
		// the clamped width and height as given, without the 30dp margins.
		RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(width,height);
		webView.setLayoutParams(webViewParams);


		// A width of -1, the MATCH_PARENT value, leaves the close button unbuilt and out of the
		// layout.
		if (width != -1)
		{
			imgClose.setLayoutParams(closeParams);
			imgClose.setScaleType(ImageView.ScaleType.FIT_XY);
			imgClose.setImageBitmap(ResUtils.stringtoBitmap(ResUtils.popADCloseString));
			imgClose.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					closeActivity();
				}
			});

		}

		/* 将图层加到主图层中 */
		if(webView != null)
		{
			// The page string is loaded as HTML with no base URL. AdShow fires here, when the view
			// is added, before the dialog itself appears.
			webView.loadDataWithBaseURL(null, page, "text/html", "utf-8", null);
			rootLayout.addView(webView);
			listener.AdShow();
		}

		if(imgAdBody != null)
		{
			rootLayout.addView(imgAdBody);
			imgAdBody.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		if (width != -1) {
			rootLayout.addView(imgClose);
		}

		// Each call to logic builds a fresh view tree and replaces the dialog's content.
		setContentView(rootLayout);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	/**
	 * logic must run before super.show so the content exists when the dialog appears; the
	 * impression is reported only after showing.
	 */
	public void show(boolean isCancel, boolean isOutsideTouch) {
		setCancelable(isCancel);
		this.setCanceledOnTouchOutside(isOutsideTouch);
		logic();
		super.show();
		reported.XYShow(context,nativeObject);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		/* 全屏广告屏蔽返回键 */
		if (keyCode == KeyEvent.KEYCODE_BACK && adType == PopAdType.FullScreen)
			return true;
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The pvid is accepted but not stored; returning this keeps the setter chain going.
	 */
	@Override
	public InsertDialog setPvid(String pvid) {

		return this;
	}

	@Override
	public InsertDialog setWidth(int width) {
		// Used in logic as dp for the body size and also compared directly with the screen width,
		// where it may be clamped.
		this.width = width;
		return this;
	}

	@Override
	public InsertDialog setHeight(int height) {
		this.height = height;
		return this;
	}

	@Override
	public InsertDialog setPage(String page) {
		this.page = page;
		return this;
	}

	@Override
	public InsertDialog setListener(AdHtmlListener listener) {
		this.listener = listener;
		return this;
	}

}
