/*
 * Shows an ad landing page in a full-screen WebView below a blue bar whose button closes the
 * activity. The URL comes from the REDIRECT_URI intent extra. All navigation is intercepted:
 * http(s) links load in place, app links go to DeeplinkUtils or to a matching activity, and file
 * downloads go to DownloadManager before the activity finishes. The static helpers isHttpUrl,
 * isDeepLink and deviceCanHandleIntent are also used by AdView to route clicks.
 */
package com.wellenix.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.wellenix.sdk.utils.DeeplinkUtils;
import com.wellenix.sdk.utils.FileDownloadUtils;
import com.wellenix.sdk.utils.Utils;

import java.util.List;
import java.util.Locale;

public class AdLinkActivity extends Activity{
	private WebView mWb;
	private ImageButton mImgBtn;
	private RelativeLayout mRLayout;
	private MagicButton  magicButton;
	private LinearLayout layout_button;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before content is added, so this call comes before
		// initView's setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		initView();
	}


	

	private void Down(final String url) {
		FileDownloadUtils.downloadByDownloadManager(getApplicationContext(),url);
	}

	/**
	 * Returns true when at least one activity resolves the intent; a NullPointerException during
	 * the package manager lookup counts as none.
	 */
	public static boolean deviceCanHandleIntent(Context context, Intent intent) {
		try {
			PackageManager pm = context.getPackageManager();
			List<ResolveInfo> activities = pm.queryIntentActivities(intent, 0);
			return !activities.isEmpty();
		} catch (NullPointerException exception) {
			return false;
		}
	}
	private void initView() {
		try {
			Intent intent = getIntent();
			final String url = intent.getStringExtra("REDIRECT_URI");
		
			
			RelativeLayout.LayoutParams  params =  new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
			RelativeLayout mainlayout = new RelativeLayout(this);
			mainlayout.setLayoutParams(params);
			mainlayout.setBackgroundColor(Color.parseColor("#ffffff"));
			mWb = new WebView(this);
			mWb.setLayoutParams(params);
			
			// 进度条
			ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleInverse);
			RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			p.addRule(RelativeLayout.CENTER_IN_PARENT);
			progressBar.setLayoutParams(p);
			LinearLayout layout_web = new LinearLayout(this);
			layout_web.setOrientation(LinearLayout.VERTICAL);
			layout_web.setLayoutParams(new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
			
			layout_button = new LinearLayout(AdLinkActivity.this);
			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			layout_button.setLayoutParams(params);
			// The padding and the button size are 30 and 130 divided by Utils.Screen, so they
			// shrink as that value grows.
			int width1=(int) (30.0f/Utils.Screen(AdLinkActivity.this));
			layout_button.setPadding(width1/2, width1/2, 0, 0);
			layout_button.setBackgroundColor(Color.parseColor("#1973D4"));
			magicButton = new MagicButton(AdLinkActivity.this, Color.parseColor("#ffffff"));
			params =  new RelativeLayout.LayoutParams((int)(130.0f/Utils.Screen(AdLinkActivity.this)),(int)(130.0f/Utils.Screen(AdLinkActivity.this)));
			magicButton.setLayoutParams(params);
			layout_button.addView(magicButton);
			
			
			layout_web.addView(layout_button);
			layout_web.addView(mWb);
			
			// The progress bar is added first, so it sits beneath the web layout in drawing order.
			mainlayout.addView(progressBar);
			mainlayout.addView(layout_web);
			setContentView(mainlayout);
			
			magicButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});

			mWb.loadUrl(url);
			mWb.setWebChromeClient(new WebChromeClient(){
			});

			mWb.setOnKeyListener(new OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// Back key-downs are consumed only while the WebView has history; returning
					// false otherwise lets the activity handle back and close.
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						if (keyCode == KeyEvent.KEYCODE_BACK && mWb.canGoBack()) {
							mWb.goBack(); // goBack()表示返回WebView的上一页面
							return true;
						}
					}
					return false;
				}

			});
			mWb.setWebViewClient(new WebViewClient(){
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					mWb.setVisibility(View.VISIBLE);

				}
				@Override  
				public void onReceivedSslError(WebView view,  
						SslErrorHandler handler, SslError error) { 
					// Cancelling refuses pages with certificate errors instead of loading them.
					handler.cancel();  
				}  

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Returning true always stops the WebView from navigating on its own. http(s)
					// URLs accepted by CanOpenDeeplink are loaded explicitly, and other accepted
					// URLs are opened by DeeplinkUtils. For rejected URLs, only a non-http scheme
					// with a resolving activity is launched, after which this activity finishes;
					// anything else is ignored.
					if (!TextUtils.isEmpty(url)) {
						if(DeeplinkUtils.getDeeplinkUtils().CanOpenDeeplink(AdLinkActivity.this, url)){
							if (url.startsWith("http://") || url.startsWith("https://")) {
								view.loadUrl(url);
							} else {
								DeeplinkUtils.getDeeplinkUtils().OpenDeeplink(AdLinkActivity.this, url);
							}
						}else{
							Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							if (isDeepLink(url)) {  
								if (deviceCanHandleIntent(getApplicationContext(), mIntent)) {  
									startActivity(mIntent); 
									finish();
								} 
							}
						}
					}
					return true;
				}
			});
			mWb.getSettings().setJavaScriptEnabled(true);

			mWb.setDownloadListener(new DownloadListener() {

				@Override
				public void onDownloadStart(String url,String userAgent,String contentDisposition,String mimetype,
						long contentLength) {
					if (!TextUtils.isEmpty(url)) {
						Down(url);
					} 
					// The activity closes after every download start, even when the URL is empty
					// and nothing is queued.
					finish();
					AdLinkActivity.this.onDestroy();
				}
			});


		} catch (Exception e) {}
	}

	
	/**
	 * 得到是否为深链
	 * @param url
	 * @return
	 */
	public static boolean isDeepLink(String url){
		
		// Anything that is not http or https counts, including null and strings without a scheme.
		return !isHttpUrl(url);
	}

	/**
	 * 解析URL中的scheme来判断是否为HTTP请求
	 * @param url
	 * @return
	 */
	public static boolean isHttpUrl(String url){
		
		if(url == null){
			return false;
		}
		
		boolean isHttpUrl = false;
		
		Uri uri = Uri.parse(url);
		
		String scheme = uri.getScheme();
		//统一转成大写，兼容大小写形式
		if(scheme != null){
			scheme = scheme.toUpperCase(Locale.US);
		}
		if("HTTP".equals(scheme) || "HTTPS".equals(scheme)){
			isHttpUrl = true;
		}
		
		return isHttpUrl;
		
	}
}
