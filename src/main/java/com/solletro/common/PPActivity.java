/*
 * Base Cocos2d-x activity. It loads the native library and creates the GL surface view. It
 * forwards each lifecycle callback to the ad, offer, purchase and analytics singletons, keeps the
 * system bars hidden, and tracks the soft keyboard height for native code. Static methods reach
 * the running activity through Cocos2dxActivity.getContext and provide screen metrics, URL and
 * store launching, an overlay WebView and edit-text control; the ones that touch views post their
 * work to the UI thread. isActive gates keyboard detection. keyboardHeight stays -1 until a hidden
 * height large enough to count as a keyboard is seen.
 */
package com.solletro.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.solletro.common.ads.BannerAdAdapter;
import com.solletro.common.ads.FullScreenAdAdapter;
import com.solletro.common.ads.NativeAdAdapter;
import com.solletro.common.analytics.AnalyticsAdapter;
import com.solletro.common.billing.PurchaseAdapter;
import com.solletro.common.notification.NotificationAdapter;
import com.solletro.common.offers.OffersController;
import com.solletro.common.web.FacebookAdapter;

import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class PPActivity extends Cocos2dxActivity
{

	/**
	 * Values returned by getStoreType; showAppStore turns each into a store URI scheme.
	 */
	public static final int GOOGLE_STORE = 1;
	public static final int AMAZON_STORE = 2;
	public static final int SAMSUNG_STORE = 3;

	// minimum hidden height (above the status bar) that counts as a shown keyboard
	protected static final int MIN_KEYBOARD_HEIGHT = 150;

	/**
	 * Static, so the value set by a subclass constructor is still there when onCreateView reads
	 * it; the last constructed instance decides.
	 */
	private static boolean shouldUseMultisampling = false;

	/**
	 * The one overlay page shared by showWebPage, hideWebPage and onBackPressed; null while none
	 * is shown.
	 */
	protected static WebView webView;
	protected Cocos2dxGLSurfaceView cocos2dxView;

	private boolean isActive = false;
	/**
	 * -1 until showKeyboard first sees a large enough hidden height; later checks compare against
	 * this stored value.
	 */
	private int keyboardHeight = -1;

	private MultisampleConfigChooser multisampleConfigChooser;

	static {
        // Loaded before any instance exists, so the native methods declared here and in the
        // adapters resolve.
        System.loadLibrary("cocos2dcpp");
	}

	public PPActivity(boolean shouldUseMultisampling) {
		PPActivity.shouldUseMultisampling = shouldUseMultisampling;
	}

	public PPActivity() {
		this(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("create");

		isActive = true;
		// Resize mode makes the keyboard shrink the visible window frame, which is what
		// showKeyboard measures.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		getGLSurfaceView().getCocos2dxEditText().setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

		this.addSystemUiVisibilityListener();
	}

	private void addSystemUiVisibilityListener() {
		// hide the system bars again whenever they become visible
		final View decorView = this.getWindow().getDecorView();
		decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				// If either bar has become visible, both are hidden again.
				if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0 ||
						(visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0)
				{
					PPActivity.this.hideVirtualButton();
				}
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		System.out.println("start");

		FullScreenAdAdapter.getInstance().onStart(this);
		BannerAdAdapter.getInstance().onStart(this);
		NativeAdAdapter.getInstance().onStart(this);
		OffersController.getInstance().onStart(this);
		PurchaseAdapter.getInstance().onStart(this);
		AnalyticsAdapter.getInstance().onStart(this);

		NotificationAdapter.getInstance().resetNotificationTimer(this);

		this.isActive = true;
	}

	@Override
	protected void onResume() {
		super.onResume();

		System.out.println("resume");

		Intent startIntent = this.getIntent();
		// The flag extra marks a launch from a notification; it is checked on each resume while
		// the current intent still carries it.
		if (startIntent != null && startIntent.getExtras() != null && startIntent.getExtras().containsKey(NotificationAdapter.NOTIFICATION_FLAG)) {
			NotificationAdapter.appOpenedFromNotification();
		}

		// Returns key and touch focus to the GL view after other views or screens may have taken
		// it.
		cocos2dxView.requestFocus();
		this.isActive = true;

		FullScreenAdAdapter.getInstance().onResume(this);
		BannerAdAdapter.getInstance().onResume(this);
		NativeAdAdapter.getInstance().onResume(this);
		OffersController.getInstance().onResume(this);
		PurchaseAdapter.getInstance().onResume(this);
		AnalyticsAdapter.getInstance().onResume(this);
	}

	@Override
	protected void onPause() {

		FullScreenAdAdapter.getInstance().onPause(this);
		BannerAdAdapter.getInstance().onPause(this);
		NativeAdAdapter.getInstance().onPause(this);
		OffersController.getInstance().onPause(this);
		PurchaseAdapter.getInstance().onPause(this);
		AnalyticsAdapter.getInstance().onPause(this);

		// Adapters are told before super.onPause, and isActive goes false so pending keyboard
		// retries stop doing work.
		this.isActive = false;

		System.out.println("pause");

		super.onPause();
	}

	@Override
	protected void onStop() {
		this.isActive = false;

		FullScreenAdAdapter.getInstance().onStop(this);
		BannerAdAdapter.getInstance().onStop(this);
		NativeAdAdapter.getInstance().onStop(this);
		OffersController.getInstance().onStop(this);
		PurchaseAdapter.getInstance().onStop(this);
		AnalyticsAdapter.getInstance().onStop(this);

		System.out.println("stop");

		super.onStop();
	}


	@Override
	protected void onDestroy() {

		FullScreenAdAdapter.getInstance().onDestroy(this);
		BannerAdAdapter.getInstance().onDestroy(this);
		NativeAdAdapter.getInstance().onDestroy(this);
		OffersController.getInstance().onDestroy(this);
		PurchaseAdapter.getInstance().onDestroy(this);
		AnalyticsAdapter.getInstance().onDestroy(this);

		this.isActive = false;

		System.out.println("destroy");

		super.onDestroy();
	}

	@Override
	public void onBackPressed() {

		System.out.println("back");

		// While a page is open, back first walks its history and, once there is none, is passed to
		// the GL view as a back key with a null event. With no page, the full-screen ad adapter
		// and then the offers controller may consume it; the default back only runs if neither
		// does.
		if (webView != null) {
			if (webView.canGoBack()) {
				webView.goBack();
			}
			else {
				cocos2dxView.onKeyDown(KeyEvent.KEYCODE_BACK, null);
			}
		}
		else if (!FullScreenAdAdapter.getInstance().isBackHandled(this) && !OffersController.getInstance().isBackHandled(this)) {
			super.onBackPressed();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// Regaining focus, for example after a dialog, can leave the bars visible, so they are
			// hidden again.
			this.hideVirtualButton();
		}
	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {

		this.cocos2dxView = new Cocos2dxGLSurfaceView(this);

		if (shouldUseMultisampling) {
			// The assignment keeps a reference to the chooser that was installed.
			this.cocos2dxView.setEGLConfigChooser(this.multisampleConfigChooser = new MultisampleConfigChooser());
		}
		else {
			// RGB 5-6-5 colour, no alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
			this.cocos2dxView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		}

		final Activity activity = this;
		// Every layout pass, including the resize caused by the keyboard, re-runs the keyboard
		// check.
		this.cocos2dxView.getViewTreeObserver().addOnGlobalLayoutListener(
			new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
					PPActivity.this.showKeyboard(activity);
				}
			});
		return this.cocos2dxView;
	}

	// compares the visible frame with the decor view height to detect the keyboard, retrying while it settles
	private void showKeyboard(final Activity activity) {
		if (this.isActive) {
			Rect r = new Rect();
			// r will be populated with the coordinates of main view
			// window area visible to user.
			View contentView = activity.getWindow().getDecorView();
			contentView.getWindowVisibleDisplayFrame(r);

			int screenHeight = contentView.getHeight();
			// Hidden height is decor height minus visible frame height: decor 1920 with frame top
			// 72 and bottom 1092 gives 1920 - 1020 = 900.
			int keyboardHeight = screenHeight - (r.bottom - r.top);

			// First detection needs more than MIN_KEYBOARD_HEIGHT plus the status bar. With a
			// 72-pixel bar the threshold is 222, so 900 is stored and reported as shown.
			if (this.keyboardHeight == -1) {
				int statusBarHeight = 0;
				int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
				if (resourceId > 0) {
					statusBarHeight = getResources().getDimensionPixelSize(resourceId);
				}
				if (keyboardHeight > MIN_KEYBOARD_HEIGHT + statusBarHeight) {
					this.keyboardHeight = keyboardHeight;
					keyboardStatusChanged(true);
				}
				else {
					// Below the threshold, a device with a status bar reports it shown on every
					// such check.
					if (statusBarHeight != 0) {
						statusBarShown();
					}

					// new Handler binds to the UI thread here because layout callbacks run there.
					if (keyboardHeight > 0) { // the height may still be growing, check again later
						// Retries run a second later on the UI thread, and stop once the hidden
						// height reaches 0.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								PPActivity.this.showKeyboard(activity);
							}
						}, 1000);
					}
				}
			}
			else {
				// Once a height is known, any hidden height at least that large counts as shown.
				// With 900 stored, a reading of 72 reports hidden and retries a second later, and
				// a reading of 0 reports hidden with no retry.
				if (keyboardHeight >= this.keyboardHeight) {
					keyboardStatusChanged(true);
				}
				else {
					if (keyboardHeight > 0) { // the height may still be growing, check again later
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								PPActivity.this.showKeyboard(activity);
							}
						}, 1000);
					}
					keyboardStatusChanged(false);
				}
			}
		}
	}

	public static native void statusBarShown();
	public static native void keyboardStatusChanged(boolean isShown);

	public boolean isActive() {
		return this.isActive;
	}

	public boolean isShowingAd() {
		return FullScreenAdAdapter.getInstance().isShowingAd();
	}

	/**
	 * Adds the known keyboard height back when the sum still fits the display, so the result
	 * approximates the height with the keyboard closed. Display 1920, content 1020 and keyboard
	 * 900 give 1920. Content 1848 would give 2748 with the keyboard added, so 1848 is returned
	 * unchanged.
	 */
	public static int getWindowHeight() {

		PPActivity activity = (PPActivity) Cocos2dxActivity.getContext();

		Display display = activity.getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);

		int windowHeight = activity.getWindow().getDecorView().findViewById(android.R.id.content).getHeight();

		int keyboardHeight = PPActivity.getKeyboardHeight(); // -1 if no keyboard height is known yet
		if (keyboardHeight != -1) {
			if (windowHeight + keyboardHeight <= size.y) {
				windowHeight += keyboardHeight;
			}
		}

		return windowHeight;
	}

	public static int getWindowWidth() {
		PPActivity activity = (PPActivity) Cocos2dxActivity.getContext();
		return activity.getWindow().getDecorView().findViewById(android.R.id.content).getWidth();
	}

	/**
	 * Shorter screen side in density-independent pixels: 1080×1920 at density 3 gives 360.
	 */
	public static float getMinWidth() {
		PPActivity activity = (PPActivity) Cocos2dxActivity.getContext();

		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		return Math.min(metrics.widthPixels, metrics.heightPixels) / metrics.density;
	}

	/**
	 * 1200×1920 pixels at 320 dpi on both axes gives 3.75 and 6 inches, so sqrt(14.06 + 36) ≈
	 * 7.08.
	 */
	public static float getDiagonalInches() {
		PPActivity activity = (PPActivity) Cocos2dxActivity.getContext();

		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		float widthInches = metrics.widthPixels / metrics.xdpi;
		float heightInches = metrics.heightPixels / metrics.ydpi;
		double diagonalInches = Math.sqrt((widthInches * widthInches) + (heightInches * heightInches));

		return (float)diagonalInches;
	}

	public static int getKeyboardHeight() { // get the current keyboard height. -1 if not found.
		PPActivity activity = (PPActivity) Cocos2dxActivity.getContext();
		return activity.keyboardHeight;
	}

	/**
	 * When startActivity throws, for example because nothing handles the URI, the backup URL is
	 * opened instead if it is not null. new Handler binds to the calling thread, so that thread
	 * needs a Looper for the delayed relaunch of fb: URIs.
	 */
	public static void openUrlWithBackup(final String url, final String backupUrl) {
		final PPActivity activity = (PPActivity) Cocos2dxActivity.getContext();
		try {
			final Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			activity.startActivity(intent);

			if (url.startsWith("fb:")) {
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						activity.startActivity(intent);
					}
				}, 2000); // 2 seconds
			}
		}
		catch (Exception e) {
			if (backupUrl != null) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(backupUrl));
				activity.startActivity(intent);
			}
		}
	}

	public static void openUrl(String url) {
		PPActivity.openUrlWithBackup(url, null);
	}

	/**
	 * getApplicationInfo throws NameNotFoundException when the package is not installed, which
	 * becomes false.
	 */
	public static boolean isAppInstalled(String appPackageName) {
		PPActivity activity = (PPActivity) Cocos2dxActivity.getContext();
		try {
			activity.getPackageManager().getApplicationInfo(appPackageName, 0);
			return true;
		}
		catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Coordinates and size are pixels, used as margins and size inside a full-screen
	 * RelativeLayout added over the existing content.
	 */
	public static void showWebPage(final String location, final int x, final int y, final int width, final int height) {

		final PPActivity activity = (PPActivity) Cocos2dxActivity.getContext();

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				webView = new WebView(activity);

				webView.getSettings().setAppCacheEnabled(false);

				RelativeLayout layout = new RelativeLayout(activity);
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
				layoutParams.leftMargin = x;
				layoutParams.topMargin = y;
				layout.addView(webView, layoutParams);
				activity.addContentView(layout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

				webView.setWebChromeClient(new WebChromeClient(){
					public void onProgressChanged(WebView view, int progress){
						activity.setProgress(progress * 1000);

					}
				});

				webView.setWebViewClient(new WebViewClient() {

					public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

						// Load failures are shown as a short toast; the page stays on screen until
						// hideWebPage.
						Toast.makeText(activity, "Could not load webpage: " + description, Toast.LENGTH_SHORT).show();
					}
				});

				webView.loadUrl(location);
			}
		});
	}

	public static void hideWebPage() {

		final PPActivity activity = (PPActivity) Cocos2dxActivity.getContext();

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (webView != null) {
					// Removes the WebView from its RelativeLayout, then that layout from the
					// content, and clears the field so back handling returns to the ads and offers
					// path.
					ViewGroup mainParent = (ViewGroup)webView.getParent();
					mainParent.removeView(webView);
					((ViewGroup) mainParent.getParent()).removeView(mainParent);
					webView = null;
				}
			}
		});
	}

	public static void clearKeyboard() {

		final PPActivity activity = (PPActivity) Cocos2dxActivity.getContext();

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Empties the hidden edit text that carries keyboard input for the GL view.
				activity.cocos2dxView.getCocos2dxEditText().setText("");
			}
		});
	}

	/**
	 * Subclasses built for other stores override this; getStoreType and showAppStore go through
	 * it.
	 */
	public int getActivityStoreType() {
		return GOOGLE_STORE;
	}

	public static int getStoreType() {
		PPActivity activity = (PPActivity) Cocos2dxActivity.getContext();
		return activity.getActivityStoreType();
	}

	public static void showAppStore() {
		PPActivity activity = (PPActivity) Cocos2dxActivity.getContext();
		String packageName = activity.getPackageName();
		PPActivity.showAppStore(packageName);
	}

	public static void showAppStore(String appPackageName) {

		int storeType = PPActivity.getStoreType();
		switch (storeType) {
			case PPActivity.GOOGLE_STORE:
				PPActivity.openUrl("market://details?id=" + appPackageName);
				break;
			case PPActivity.AMAZON_STORE:
				PPActivity.openUrl("amzn://apps/android?p=" + appPackageName);
				break;
			case PPActivity.SAMSUNG_STORE:
				PPActivity.openUrl("samsungapps://SellerDetail/" + appPackageName);
				break;
			default:
				break;
		}
	}

	public static String getLanguage() {
		String language = Locale.getDefault().getLanguage();

		// For Chinese the full locale string is returned, such as zh_CN or zh_TW; other languages
		// return just the code, such as en.
		if (language.equals("zh")) {
			language = Locale.getDefault().toString();
		}
		return language;
	}

	public static void setEditTextCursor(final int offset)
	{
		final PPActivity activity = (PPActivity) Cocos2dxActivity.getContext();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// setSelection throws when the offset is past the text length; that case is logged
				// and the cursor is left as it was.
				try{
					activity.cocos2dxView.getCocos2dxEditText().setSelection(offset);
				}
				catch(Exception e)
				{
					System.out.println("set edit text cursor exception!!!!!");
				}
			}
		});
	}

	public String getProjectId() {
		// Returns null by default; subclasses override it to supply their own value.
		return null; // override to state project id
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		System.out.println("activity result - requestCode: " + requestCode + ", resultCode: " + resultCode + ", data: " + data);

		// Request code 1001 goes to the purchase adapter, and codes the Facebook adapter
		// recognises go to it; others are only logged.
		if (requestCode == 1001) {
			PurchaseAdapter.getInstance().onActivityResult(requestCode, resultCode, data);
		}
		else if (FacebookAdapter.isFacebookRequestCode(requestCode)) {
			FacebookAdapter.onActivityResult(requestCode, resultCode, data);
		}
		else {
			System.out.println("requestCode " + requestCode);
		}
	}

	@Deprecated
	public static String getUserCountry() {
		Context context = Cocos2dxActivity.getContext();

		try {
			final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			final String simCountry = tm.getSimCountryIso();
			if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
				return simCountry.toLowerCase(Locale.US);
			}
			else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) { // network country is not used on CDMA phones
				String networkCountry = tm.getNetworkCountryIso();
				if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
					return networkCountry.toLowerCase(Locale.US);
				}
			}
		}
		catch (Exception e) { }

		return null;
	}

	public static boolean hasIncomingPhoneCall() {
		TelephonyManager manager = (TelephonyManager) Cocos2dxActivity.getContext().getSystemService(Context.TELEPHONY_SERVICE);
		// True only while ringing; an answered call, which is off-hook, gives false.
		return (manager.getCallState() == TelephonyManager.CALL_STATE_RINGING);
	}
}
