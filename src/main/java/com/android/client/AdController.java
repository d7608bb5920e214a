/*
 * Static entry point that connects the host app's lifecycle to the ad, analytics and payment
 * modules. initWithHooks stores the activity and hooks and records the first-open time. On that
 * first launch it also logs campaign parameters from a Firebase dynamic link, then calls onCreate
 * and notifies the listener. onCreate sets things up once per process, keyed on appContext: it
 * loads the JSON config from the cf asset and passes each section to remote config, ads, analytics
 * and a payment class loaded by name. Later lifecycle calls go to the ads facade, and show and
 * tracking calls only run once onCreate has set the context.
 */
package com.android.client;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.android.cache.CacheManager;
import com.android.cache.Logger;
import com.android.cache.StorageUtil;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.kp.analytics.AnalyseFacade;
import com.kp.core.AdsFacade;
import com.kp.core.PaymentModule;
import com.kp.core.RemoteConfig;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdController {

    private static Context appContext;
    static public boolean isInitialized;

    static WeakReference<Activity> activityRef;

    /**
     * Kept statically for onCreate, which passes hooks.slot to the payment module and creates an
     * empty Hooks when none was set.
     */
    static Hooks hooks;
    static PaymentModule payment;
    /**
     * Parsed once from the cf asset by loadConfig and read again by getConfigData.
     */
    private static JSONObject config;
    /**
     * Holds an optional slot for the payment module and an optional listener told when
     * initWithHooks ends; both fields default to null.
     */
    public static class Hooks {
        AdSlot slot;
        AdListener listener;
    }

    public static void init(@NonNull Activity activity) {
        initWithHooks(activity, new Hooks());
    }

    public static void onTrack(String n, String payload) {
    }

    public static void initWithHooks(@NonNull Activity activity, Hooks hooks) {
        activityRef = new WeakReference<>(activity);
        AdController.hooks = hooks;
        Logger.init(activity, true);
        StorageUtil.init(activity,"android", ".cache");
        // getLong returns and stores 0 when no time is saved, and the current time then overwrites
        // it, so the dynamic link lookup runs only while no positive time is stored.
        long time = CacheManager.getInstance().getLong("FIRST_OPEN",0L);
        if (time <= 0) {
            CacheManager.getInstance().put("FIRST_OPEN", System.currentTimeMillis());
            // Both listeners are bound to the activity, so the Tasks API drops them if the
            // activity stops before the lookup ends.
            FirebaseDynamicLinks.getInstance().getDynamicLink(activity.getIntent())
                    .addOnSuccessListener((Activity) activity, new OnSuccessListener<PendingDynamicLinkData>() {
                        @Override
                        public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                            // A null result means the launch intent carried no dynamic link.
                            if (pendingDynamicLinkData != null) {
                                try {
                                    Uri deepLink = pendingDynamicLinkData.getLink();
                                    if (deepLink != null) {
                                        // Each value is the parameter's first value, or null when
                                        // the parameter is absent.
                                        String utmSource = deepLink.getQueryParameter("utm_source"), utmCampaign = deepLink.getQueryParameter("utm_campaign"), utmMedium = deepLink.getQueryParameter("utm_medium");
                                        // Only parameters present in the link go into the bundle,
                                        // so both events can be logged with an empty bundle.
                                        Bundle dParams = new Bundle();
                                        if (utmSource != null)
                                            dParams.putString("source", utmSource);
                                        if (utmCampaign != null)
                                            dParams.putString("campaign", utmCampaign);
                                        if (utmMedium != null)
                                            dParams.putString("medium", utmMedium);

                                        FirebaseAnalytics.getInstance(activity).logEvent("campaign_details", dParams);
                                        FirebaseAnalytics.getInstance(activity).logEvent("app_open", dParams);


                                    }
                                } catch (Throwable ex) {
                                    Logger.log("getDynamicLink:onFailure" + ex.getLocalizedMessage());

                                }

                            }
                        }
                    })
                    .addOnFailureListener((Activity) activity, new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Logger.log("getDynamicLink:onFailure" + e.getLocalizedMessage());
                        }
                    });
        }

        // onCreate does nothing once appContext is set, so repeated initWithHooks calls only
        // repeat the steps above.
        onCreate(activity.getApplicationContext());
        // The listener gets onCompleteWithMessage with an empty string and then onComplete, even
        // when setup failed, because onCreate catches its own errors.
        if (hooks != null && hooks.listener != null) hooks.listener.onCompleteWithMessage("");
        if (hooks != null && hooks.listener != null) hooks.listener.onComplete();
    }

    public static void onCreate(@NonNull Context context) {
        try {
            // The null check makes setup run once per process; a Service context is kept as is,
            // and any other context is replaced by its application context.
            if (appContext == null) {
                if (hooks == null) hooks = new Hooks();
                if (activityRef == null) activityRef = new WeakReference<>(null);
                if (context instanceof Service) appContext = context;
                else appContext = context.getApplicationContext();

                StorageUtil.init(context, "android", ".cache");
                StorageUtil.setMode(0);

                config = AdController.loadConfig();

                // A missing or unparsable config asset leaves config null, so no module is set up,
                // though the log line below still runs.
                if (config != null) {
                    try {
                        JSONObject rc = config.optJSONObject("remoteconfig");

                        if (rc != null) RemoteConfig.getInstance().update(rc);

                        JSONObject ads = config.optJSONObject("ads");

                        if (ads != null) AdsFacade.getInstance().init(context, ads);

                        JSONArray analyse = config.optJSONArray("analyse");

                        if (analyse != null) AnalyseFacade.getInstance().init(context, analyse);

                        // The class found by name must extend PaymentModule; if it is absent, the
                        // exception ends this block, and because payment is the last step, the
                        // modules set up above stay in place.
                        Class<?> paymentClass = Class.forName("com.kp.checkout.Payment");
                        payment = paymentClass.asSubclass(PaymentModule.class).newInstance();
                        payment.init(context, config.optJSONObject("payment"), hooks.slot);
                    } catch (Throwable ex) {
                        ex.printStackTrace();
                    }
                }

                Logger.log("onCreate!");
            }

        } catch (Throwable ex) {
            ex.printStackTrace();
        }

    }

    /**
     * True once onCreate has stored a context, and ad and analytics calls are gated on it.
     */
    private static boolean hasContext() {
        return appContext != null;
    }

    public static void onStart() {
        Logger.log("onStart!");
        AdsFacade.getInstance().onStart();
    }

    public static void onStop() {
        Logger.log("onStop!");
        AdsFacade.getInstance().onStop();
    }

    public static void onPause() {
        Logger.log("onPause!");
        AdsFacade.getInstance().onPause();
    }

    /**
     * Each resume replaces the weak reference, so activityRef always points at the activity that
     * last resumed, and a fade transition is applied.
     */
    public static void onResume(Activity activity) {
        Logger.log("onResume!");
        activityRef = new WeakReference<Activity>(activity);
        StorageUtil.setActivity(activity);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        AdsFacade.getInstance().onResume(activity);
        AnalyseFacade.getInstance().onResume(activity);
        com.kp.session.SessionTracker.onResume(appContext);
    }

    public static void onDestroy() {
        Logger.log("onDestroy!");
        AdsFacade.getInstance().onDestroy();
    }

    public static void onConfigChanged() {
    }

    public static void onLowMemory() {
    }

    public static void onTrimMemory() {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.log("onActivityResult!");
        AdsFacade.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Without a context the callback, if there is one, gets onLoadFailed at once instead of an ad.
     */
    public static void showAd(final String at, AdCallback cb) {
        if (hasContext()) AdsFacade.getInstance().showAd(at, cb);
        else if (cb != null) cb.onLoadFailed();
    }

    public static void showDefaultAd(final String at) {
        showAd(at, null);
    }

    public static void trackEvent(String category, String action, String label, int value) {
        if (hasContext()) AnalyseFacade.getInstance().trackEvent(category, action, label, value);
    }

    public static void logEvent(String eventName) {
        if (hasContext()) AnalyseFacade.getInstance().logEvent(eventName);
    }

    public static void clearData() {
        StorageUtil.clear();
    }

    /**
     * Returns the config's data section as JSON text, or "{}" when the config or that section is
     * missing.
     */
    public static String getConfigData() {
        if (config != null) {
            JSONObject data = config.optJSONObject("data");
            if (data != null) return data.toString();
        }
        return "{}";
    }

    /**
     * Decodes the cf asset through getText's byte-shift format and caches the parsed object, so
     * the asset is read only until one parse succeeds; a JSONException leaves config null for the
     * next call.
     */
    public static JSONObject loadConfig() {
        if(config == null){
            String id = "cf";
            String config_s = CacheManager.getInstance().getText(id, true, false);
            try {
                config = new JSONObject(config_s);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return config;
    }
}
