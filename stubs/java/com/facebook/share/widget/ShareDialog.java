package com.facebook.share.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

/**
 * Stand-in for the Facebook SDK's share dialog: link content can be shown once the SDK is
 * initialised and the device is online; the dialog is a screen (SHARE_ACTION) started for result
 * under the Share request code, whose successful result may carry a "post_id".
 */
public class ShareDialog {
    public static final String SHARE_ACTION = "com.facebook.SHARE";

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.RequestCodeOffset.Share, callback,
                new CallbackManagerImpl.Result<Sharer.Result>() {
                    @Override
                    public Sharer.Result from(Intent data) {
                        return new Sharer.Result();
                    }
                });
    }

    @SuppressWarnings("deprecation")
    public boolean canShow(Class<?> contentType) {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        return contentType == ShareLinkContent.class && FacebookSdk.isInitialized()
                && network != null && network.isConnected();
    }

    public void show(ShareLinkContent content) {
        Intent dialog = new Intent(SHARE_ACTION)
                .putExtra("link", String.valueOf(content.contentUrl))
                .putExtra("title", content.contentTitle)
                .putExtra("description", content.contentDescription)
                .putExtra("picture", String.valueOf(content.imageUrl));
        activity.startActivityForResult(dialog, CallbackManagerImpl.RequestCodeOffset.Share.toRequestCode());
    }
}
