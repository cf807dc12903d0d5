/*
 * Bridges the Facebook SDK to native game code through static methods for login, permission
 * requests, link sharing, invites and gift requests that send or ask. Each operation starts a
 * login flow or an SDK dialog, registers a callback on the one shared CallbackManager, and reports
 * the outcome through the native success, cancelled, failed or permission delegates. init must run
 * first because it creates that CallbackManager. The host activity must pass results to
 * onActivityResult, which forwards them to those callbacks. After a login or a permission grant, a
 * me request caches the user's id and name for getUserProperty.
 */
package com.solletro.common.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookAdapter {
	private static String appId;
	/**
	 * Shared by every login, share and game-request callback; null until init runs.
	 */
	private static CallbackManager callbackManager;
	/**
	 * Cache of the signed-in user's Graph id and name, filled by updateUserProperties and emptied
	 * by logout.
	 */
	private static final Map<String, String> userProperties = new HashMap<>();
	
	/**
	 * Implemented in native code; the string carries a payload specific to the operation and is
	 * often empty.
	 */
	public static native void facebookSuccessDelegate(String params);
	public static native void facebookCancelledDelegate(String params);
	public static native void facebookFailedDelegate(String params);
	public static native void facebookPermissionRequestedDelegate(boolean ok);
	
	public static void init(Activity activity, String appId) {
		// Uses the application context for the SDK and logs app activation before the callback
		// manager is created.
		FacebookSdk.sdkInitialize(activity.getApplication().getApplicationContext());
		AppEventsLogger.activateApp(activity.getApplication());
		FacebookAdapter.appId = appId;
		FacebookAdapter.callbackManager = CallbackManager.Factory.create();
	}
	
	public static boolean isFacebookRequestCode(int code) {
		return FacebookSdk.isFacebookRequestCode(code);
	}
	
	public static boolean isLoggedIn(){
		AccessToken token = AccessToken.getCurrentAccessToken();
		return token != null;
	}
	
	public static void login() {
        final Cocos2dxActivity activity = (Cocos2dxActivity)Cocos2dxActivity.getContext();
		// Starts login with the email and user_friends read permissions; the result reaches the
		// callback registered next only after onActivityResult hands it to callbackManager.
		LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("email", "user_friends"));
        LoginManager.getInstance().registerCallback(callbackManager,
	            new FacebookCallback<LoginResult>() {
	                @Override
	                public void onSuccess(LoginResult loginResult) {
	                	GraphRequest.GraphJSONObjectCallback gcb = new GraphRequest.GraphJSONObjectCallback() {

	                        @Override
	                        public void onCompleted(JSONObject user, GraphResponse graphResponse) {
								// Login alone is not reported as success: the me request must also
								// succeed.
								if(graphResponse.getError() != null) {
									FacebookAdapter.facebookFailedDelegate("");
								} else {
									// Success is reported before id and name are cached, so native
									// code that reads getUserProperty inside
									// facebookSuccessDelegate still sees the previous values.
									FacebookAdapter.facebookSuccessDelegate("");
									FacebookAdapter.updateUserProperties(user);
								}
	                        }
	                    };
	                    
	                    GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), gcb);
	                    request.executeAsync();
	                }

	                @Override
	                public void onCancel() {
						FacebookAdapter.facebookCancelledDelegate("");
	                }

	                @Override
	                public void onError(FacebookException exception) {
	                	FacebookAdapter.facebookFailedDelegate("");
	                }
	            });
        
        AppEventsLogger logger = AppEventsLogger.newLogger(Cocos2dxActivity.getContext());
        Bundle bundle = new Bundle();
        // logging_in is 1 when no token existed at this point, e.g. on a first login, and 0 when
        // one did.
        bundle.putInt("logging_in",(AccessToken.getCurrentAccessToken() == null)?1:0);
        logger.logSdkEvent("fb_login_view_usage", null, bundle);
	}
	
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only login, share and game-request codes reach callbackManager; any other code prints a
		// message and is dropped.
		if(requestCode != CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode() 
			&& requestCode != CallbackManagerImpl.RequestCodeOffset.Share.toRequestCode()
			&& requestCode != CallbackManagerImpl.RequestCodeOffset.GameRequest.toRequestCode()) {

			System.out.println("==> the request code is facebook request but it is neither login nor share");
			return;
		}
		// Relies on init having created callbackManager.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}
	
	public static void logout() {
		// When nobody is logged in, the cached properties are left as they are.
		if(isLoggedIn()) {
			LoginManager.getInstance().logOut();
			userProperties.clear();
		} 
	}
	
	public static String getAccessToken() {
		AccessToken token = AccessToken.getCurrentAccessToken();
		// Returns an empty string, not null, when no token exists.
		return token != null ? token.getToken() : "";
	}
	
	public static String getUserProperty(String property) {
		// Unknown or not yet loaded properties read as an empty string.
		if(userProperties.containsKey(property)) {
			return userProperties.get(property);
		} else {
			return "";
		}
	}
	
	public static void updateUserProperties(JSONObject user) {
		// id is stored before name is read, so a user object with an id but no name updates id and
		// leaves name unchanged; the JSONException is only printed.
		try {
			userProperties.put("id", user.getString("id"));
			userProperties.put("name", user.getString("name"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public static boolean hasPermission(String permission) {
    	AccessToken token = AccessToken.getCurrentAccessToken();
    	// False without a token; otherwise the token's granted permission set decides.
    	return (token != null && token.getPermissions().contains(permission));
	}
	
	public static void requestPermission(final String permission) {
    	final Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
		// Runs on the UI thread, unlike login.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {		
		    	// Starts login again, asking for one more read permission; the outcome is reported
		    	// only through facebookPermissionRequestedDelegate, never through the success or
		    	// failed delegates.
		    	LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList(permission));
				
				LoginManager.getInstance().registerCallback(FacebookAdapter.callbackManager,
			            new FacebookCallback<LoginResult>() {
			                @Override
			                public void onSuccess(LoginResult loginResult) {
			                	System.out.println("Success");
			                	GraphRequest.GraphJSONObjectCallback gcb = new GraphRequest.GraphJSONObjectCallback() {

			                        @Override
			                        public void onCompleted(JSONObject user, GraphResponse graphResponse) {
										// The permission counts as granted only if the follow-up
										// me request succeeds; cancel and error also report false.
										if(graphResponse.getError() != null) {
											FacebookAdapter.facebookPermissionRequestedDelegate(false);
										} else {
											FacebookAdapter.facebookPermissionRequestedDelegate(true);
											FacebookAdapter.updateUserProperties(user);
										}
			                        }
			                    };
			                    
			                    GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), gcb);
			                    request.executeAsync();
			                }
			
			                @Override
			                public void onCancel() {
								FacebookAdapter.facebookPermissionRequestedDelegate(false);
			                }
			
			                @Override
			                public void onError(FacebookException exception) {
			                	FacebookAdapter.facebookPermissionRequestedDelegate(false);
			                }
			            });
			}
		});
	}
	
	public static void post(String message) {
	}
	
	public static void share(String messageString) {

		// messageString is a JSON object whose string values become share fields; link, title,
		// description and picture fill the link content.
		final Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A new dialog and callback are made for each share, and the callback is
				// registered on the shared manager.
				final ShareDialog shareDialog = new ShareDialog(activity);
				
				shareDialog.registerCallback(FacebookAdapter.callbackManager, new FacebookCallback<Sharer.Result>() {

					@Override
					public void onCancel()
					{
						FacebookAdapter.facebookCancelledDelegate("");
					}

					@Override
					public void onError(FacebookException error)
					{
						error.printStackTrace();
						FacebookAdapter.facebookFailedDelegate("");
					}

					@Override
					public void onSuccess(Sharer.Result result)
					{
						FacebookAdapter.facebookSuccessDelegate("");
					}
					
				});
				
				
	    		// If the dialog cannot show link content, failure is reported at once and
	    		// messageString is not parsed.
	    		if(shareDialog.canShow(ShareLinkContent.class)) {
                    Bundle params = new Bundle();
					try {
						// Every top-level key is copied, e.g. {"title":"Hi","description":"Win"}
						// puts title "Hi" and description "Win" into params; a parse error is
						// printed and leaves the keys copied so far.
						JSONObject json = new JSONObject(messageString);
						Iterator<String> keys = json.keys();
						while(keys.hasNext()) {
							String key = keys.next();
							params.putString(key, (String)json.get(key));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					
					
					ShareLinkContent content = new ShareLinkContent.Builder()
					    .setContentUrl(Uri.parse(params.get("link").toString()))
					    .setContentTitle(params.get("title").toString())
					    .setContentDescription(params.get("description").toString())
					    .setImageUrl(Uri.parse(params.get("picture").toString()))
					    .build();
					
					shareDialog.show(content);
	        		} else {
	        			FacebookAdapter.facebookFailedDelegate("");
	        		}
			}
		});
	}

	public static void invite(String message) {
		final Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Each invite builds a new dialog and registers its own callback on the shared
				// manager.
				GameRequestDialog requestDialog = new GameRequestDialog(activity);
				requestDialog.registerCallback(FacebookAdapter.callbackManager, new FacebookCallback<GameRequestDialog.Result>() {

					@Override
					public void onSuccess(GameRequestDialog.Result result) {
						
						List<String> fbIds = result.getRequestRecipients();
						JSONArray arr = new JSONArray();
						
						for(int i = 0; i < fbIds.size(); i ++) {
							arr.put(fbIds.get(i));
						}
						
						// With no recipients, success carries an empty string; otherwise it
						// carries a JSON array of recipient ids, e.g. ["123","456"].
						if(arr.length() == 0) {
							FacebookAdapter.facebookSuccessDelegate("");
						} else {
							FacebookAdapter.facebookSuccessDelegate(arr.toString());
						}
					}

					@Override
					public void onCancel() {
						FacebookAdapter.facebookCancelledDelegate("");				
					}

					@Override
					public void onError(FacebookException error) {
						FacebookAdapter.facebookFailedDelegate("");			
					}
				});
				
				GameRequestContent content = new GameRequestContent.Builder().setMessage(message).build();
				requestDialog.show(content);
			}
			
		});
	}
	
	public static void sendGifts(String details) {
		// details is JSON with string message and object_id and a uids array; the request goes to
		// those recipients as a SEND action.
		final Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				GameRequestDialog requestDialog = new GameRequestDialog(activity);
				requestDialog.registerCallback(FacebookAdapter.callbackManager, new FacebookCallback<GameRequestDialog.Result>() {

					@Override
					public void onSuccess(GameRequestDialog.Result result) {

						try {
							JSONObject retObj = new JSONObject();
							retObj.put("request_id", result.getRequestId());
							
							List<String> fbIds = result.getRequestRecipients();
							JSONArray fbIdArr = new JSONArray();
							
							for(int i = 0; i < fbIds.size(); i ++) {
								fbIdArr.put(fbIds.get(i));
							}
							
							retObj.put("uids", fbIdArr);
							
							// With recipients the payload is {"request_id":...,"uids":[...]}; with
							// none, success carries an empty string and the request id is dropped.
							if(fbIdArr.length() == 0) {
								FacebookAdapter.facebookSuccessDelegate("");
							} else {
								FacebookAdapter.facebookSuccessDelegate(retObj.toString());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						
					}

					@Override
					public void onCancel() {
						FacebookAdapter.facebookCancelledDelegate("");				
					}

					@Override
					public void onError(FacebookException error) {
						FacebookAdapter.facebookFailedDelegate("");			
					}
				});
				
				
				Bundle params = new Bundle();
				List<String> fbIdList = new ArrayList<String>();
				
				try {
					JSONObject detailObj = new JSONObject(details);
					
					params.putString("message", (String)detailObj.get("message"));
					params.putString("object_id", (String) detailObj.get("object_id"));
					
					JSONArray fbIdArr = detailObj.getJSONArray("uids");

					// Recipient ids are copied in their JSON order into fbIdList for
					// setRecipients.
					for(int i = 0; i < fbIdArr.length(); i ++) {
						fbIdList.add(fbIdArr.getString(i));
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
				GameRequestContent content = new GameRequestContent.Builder()
						.setMessage(params.get("message").toString())
						.setRecipients(fbIdList)
						.setObjectId(params.get("object_id").toString())
						.setActionType(GameRequestContent.ActionType.SEND)
						.build();
				
				requestDialog.show(content);
			}
			
		});
	}
	
	public static void requestGifts(String details) {
		// Takes the same input and reports the same result format as sendGifts; only the ASKFOR
		// action differs.
		final Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
		
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				GameRequestDialog requestDialog = new GameRequestDialog(activity);
				requestDialog.registerCallback(FacebookAdapter.callbackManager, new FacebookCallback<GameRequestDialog.Result>() {

					@Override
					public void onSuccess(GameRequestDialog.Result result) {

						try {
							JSONObject retObj = new JSONObject();
							retObj.put("request_id", result.getRequestId());
							
							List<String> fbIds = result.getRequestRecipients();
							JSONArray fbIdArr = new JSONArray();
							
							for(int i = 0; i < fbIds.size(); i ++) {
								fbIdArr.put(fbIds.get(i));
							}
							
							retObj.put("uids", fbIdArr);
							
							if(fbIdArr.length() == 0) {
								FacebookAdapter.facebookSuccessDelegate("");
							} else {
								FacebookAdapter.facebookSuccessDelegate(retObj.toString());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						
					}

					@Override
					public void onCancel() {
						FacebookAdapter.facebookCancelledDelegate("");				
					}

					@Override
					public void onError(FacebookException error) {
						FacebookAdapter.facebookFailedDelegate("");			
					}
				});
				
				
				Bundle params = new Bundle();
				List<String> fbIdList = new ArrayList<String>();

				
				try {
					JSONObject detailObj = new JSONObject(details);
					
					params.putString("message", (String)detailObj.get("message"));
					params.putString("object_id", (String) detailObj.get("object_id"));
					
					
					JSONArray fbIdArr = detailObj.getJSONArray("uids");

					for(int i = 0; i < fbIdArr.length(); i ++) {
						fbIdList.add(fbIdArr.getString(i));
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
				// ASKFOR asks the recipients for the object instead of sending it.
				GameRequestContent content = new GameRequestContent.Builder()
						.setMessage(params.get("message").toString())
						.setRecipients(fbIdList)
						.setObjectId(params.get("object_id").toString())
						.setActionType(GameRequestContent.ActionType.ASKFOR)
						.build();
				
				requestDialog.show(content);
			}
			
		});
	}
}
