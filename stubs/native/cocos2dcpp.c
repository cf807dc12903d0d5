/*
 * Stand-in for the game's C++ side (libcocos2dcpp): implements every native method that the
 * library declares and hands each call, as its name and arguments, to the Java recorder
 * org.cocos2dx.cpp.NativeCalls (printing from here would corrupt the test runner's stream).
 */
#include <jni.h>
#include <stdio.h>

static void rec(JNIEnv *env, const char *name, jstring a, jstring b) {
    jclass cls = (*env)->FindClass(env, "org/cocos2dx/cpp/NativeCalls");
    jmethodID m = (*env)->GetStaticMethodID(env, cls, "record",
            "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V");
    (*env)->CallStaticVoidMethod(env, cls, m, (*env)->NewStringUTF(env, name), a, b);
}

static jstring text(JNIEnv *env, const char *format, int value) {
    char buffer[32];
    snprintf(buffer, sizeof buffer, format, value);
    return (*env)->NewStringUTF(env, buffer);
}

static jstring flag(JNIEnv *env, jboolean value) {
    return (*env)->NewStringUTF(env, value ? "true" : "false");
}

#define CALL0(cls, method, self) \
    JNIEXPORT void JNICALL Java_com_solletro_common_##cls##_##method(JNIEnv *env, self s) \
    { rec(env, #method, NULL, NULL); }
#define CALL1(cls, method, self) \
    JNIEXPORT void JNICALL Java_com_solletro_common_##cls##_##method(JNIEnv *env, self s, jstring a) \
    { rec(env, #method, a, NULL); }
#define CALL2(cls, method, self) \
    JNIEXPORT void JNICALL Java_com_solletro_common_##cls##_##method(JNIEnv *env, self s, jstring a, jstring b) \
    { rec(env, #method, a, b); }
#define CALLZ(cls, method) \
    JNIEXPORT void JNICALL Java_com_solletro_common_##cls##_##method(JNIEnv *env, jclass s, jboolean a) \
    { rec(env, #method, flag(env, a), NULL); }

CALL0(PPActivity, statusBarShown, jclass)
CALLZ(PPActivity, keyboardStatusChanged)
CALL2(FirebaseDatabaseAdapter, valueChanged, jclass)
CALL0(ads_FullScreenAdAdapter, fullScreenAdClosed, jclass)
CALL1(ads_FullScreenAdAdapter, prepareSuccess, jclass)
CALL1(ads_FullScreenAdAdapter, prepareFailed, jclass)
CALL0(ads_BannerAdAdapter, bannerAdLoaded, jclass)
CALL0(ads_BannerAdAdapter, bannerAdUnloaded, jclass)
CALL1(ads_NativeAdAdapter, nativeAdLoaded, jclass)
CALL0(ads_NativeAdAdapter, nativeAdUnloaded, jclass)
CALL0(offers_OffersController, offerDismissed, jclass)
CALL0(notification_NotificationAdapter, registrationComplete, jobject)
CALL1(notification_NotificationAdapter, notificationReceived, jobject)
CALL0(notification_NotificationAdapter, appOpenedFromNotification, jclass)
CALL1(web_FacebookAdapter, facebookSuccessDelegate, jclass)
CALL1(web_FacebookAdapter, facebookCancelledDelegate, jclass)
CALL1(web_FacebookAdapter, facebookFailedDelegate, jclass)
CALLZ(web_FacebookAdapter, facebookPermissionRequestedDelegate)
CALL1(billing_PurchaseAdapter, ownedItemsFetched, jobject)
CALL1(billing_PurchaseAdapter, itemDetailsFetched, jobject)
CALL2(billing_PurchaseAdapter, purchaseComplete, jobject)

JNIEXPORT void JNICALL Java_com_solletro_common_offers_OffersController_prepareComplete(
        JNIEnv *env, jclass s, jstring name, jint status) {
    rec(env, "prepareComplete", name, text(env, "%d", status));
}

JNIEXPORT jboolean JNICALL Java_org_cocos2dx_lib_Cocos2dxGLSurfaceView_nativeKeyDown(
        JNIEnv *env, jclass s, jint keyCode) {
    rec(env, "keyDown", text(env, "%d", keyCode), NULL);
    return JNI_TRUE;
}
