package com.eldatec.libs.jni;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.ApplicationExitInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.facebook.device.yearclass.YearClass;
import com.cyrator.blockcraft.MainConfig;
import com.google.firebase.FirebaseApp;
import com.localytics.android.TopazInfoRetriever;
import com.eldatec.libs.jni.logger.Logger;
import com.eldatec.libs.jni.util.WebViewPreloadWrapper;
import com.eldatec.libs.notifications.NotificationConfig;

import java.io.File;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Abstract base for the game activity. It builds the service wrappers once in onCreate and keeps
 * them in statics, so native code can reach them through the static getters. Subclasses supply the
 * four abstract values used during that setup.
 */
public abstract class CoreActivity extends Cocos2dxActivity
{
    /**
     * Reassigned on every onCreate. Static helpers below read these two fields, so they only work
     * after the first onCreate. context holds the application context, not the activity.
     */
    protected static Activity activity;
    public static Context context;
    protected static GooglePlayManagerWrapper googlePlayManagerWrapper;
    protected static AppWrapper applicationWrapper;
    protected static BillingListenerWrapper billingListenerWrapper;
    protected static AnalyticsManagerWrapper analyticsManagerWrapper;
    protected static MonitoringWrapper monitoringWrapper;
    protected static RemoteConfigWrapper remoteConfigWrapper;
    protected static NtpPoolWrapper ntpPoolWrapper;
    protected static NetworkWrapper networkWrapper;
    protected static AdsManagerWrapper adsManagerWrapper;
    protected static NotificationManagerWrapper notificationManagerWrapper;
    protected static SharingManagerWrapper sharingManagerWrapper;
    protected static SupportManagerWrapper supportManagerWrapper;
    protected static FacebookManagerWrapper facebookManagerWrapper;
    protected static AchievementsManagerWrapper achievementsManagerWrapper;
    private static WebViewPreloadWrapper webViewPreloadWrapper;
    private static FirebaseCrashlyticsWrapper firebaseCrashlyticsWrapper;
    private static ReviewManager reviewManager;
    
    // Static variables for orientation change detection
    static int lastKnownRotation = Surface.ROTATION_0;
    /**
     * Guarded by the CoreActivity.class lock. It stays true from the moment callbacks are
     * scheduled until they have run.
     */
    private static boolean isProcessingOrientationChange = false;
    private OrientationEventListener orientationEventListener;
    private Application.ActivityLifecycleCallbacks lifecycleTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any wrapper is built, because the Google Play and achievements wrappers and
        // the static helpers use this field.
        activity = this;

        context = getApplicationContext();

        // Setup fullscreen layout configuration
        setupFullscreenLayout();

        // Initialize rotation tracking for orientation detection
        lastKnownRotation = getWindowManager().getDefaultDisplay().getRotation();

        // The default FirebaseApp must exist before FirebaseCrashlytics.getInstance() is used by
        // the Crashlytics wrapper.
        FirebaseApp.initializeApp(activity);

        // Built before the analytics, remote config and ads wrappers, which receive it, and before
        // LogProcessExitReasons, which logs through it.
        firebaseCrashlyticsWrapper = new FirebaseCrashlyticsWrapper();

        webViewPreloadWrapper = new WebViewPreloadWrapper(context);
        monitoringWrapper = new MonitoringWrapper(this, isDebugMode());
        // Construction order follows the dependencies. Analytics comes before remote config,
        // billing, notifications, ads and support. Remote config and billing come before support,
        // and Google Play comes before achievements.
        analyticsManagerWrapper = new AnalyticsManagerWrapper(this, isDebugMode(),firebaseCrashlyticsWrapper);
        remoteConfigWrapper = new RemoteConfigWrapper(this,analyticsManagerWrapper, isDebugMode(),firebaseCrashlyticsWrapper);
        billingListenerWrapper = new BillingListenerWrapper (this,analyticsManagerWrapper,getPublicKey(),isDebugMode());
        applicationWrapper = new AppWrapper(this);
        lifecycleTracker = new consent.ActivityLifecycleTracker(applicationWrapper, this);
        getApplication().registerActivityLifecycleCallbacks(lifecycleTracker);
        networkWrapper = new NetworkWrapper(this);
        ntpPoolWrapper = new NtpPoolWrapper(this);
        notificationManagerWrapper = new NotificationManagerWrapper(this,getNotificationConfig(),analyticsManagerWrapper,remoteConfigWrapper, MainConfig.isDebug());
        adsManagerWrapper = new AdsManagerWrapper(this,analyticsManagerWrapper, isDebugMode(),firebaseCrashlyticsWrapper);
        supportManagerWrapper = new SupportManagerWrapper(this,remoteConfigWrapper,analyticsManagerWrapper,billingListenerWrapper);
        facebookManagerWrapper = new FacebookManagerWrapper(this);
        googlePlayManagerWrapper = new GooglePlayManagerWrapper(activity, getServerClientId());
        achievementsManagerWrapper = new AchievementsManagerWrapper(activity, googlePlayManagerWrapper);
        reviewManager = new ReviewManager(this);
        // This work runs on a separate thread. Until it finishes, getSharingManager() returns null
        // and no orientation listener exists.
        initializationsWithDiskAccess();
        
        com.eldatec.libs.jni.GDPRBinding.coreActivity = this;
        Logger.info("Created framework wrappers.");

        // Track app process exit reasons
        LogProcessExitReasons();
    }

    private void initializationsWithDiskAccess() {
        // The anonymous Runnable cannot take constructor arguments. init() stores the activity and
        // returns the Runnable so it can be passed straight to the Thread.
        new Thread(new Runnable() {
            private Activity activity;

            public Runnable init(Activity activity) {
                this.activity = activity;
                return this;
            }
            @Override
            public void run() {
                sharingManagerWrapper = new SharingManagerWrapper(activity);
                // The first-install id is read here, off the main thread, and attached to crash
                // reports under the key "fiu".
                firebaseCrashlyticsWrapper.setKey("fiu", TopazInfoRetriever.getFirstInstallId(activity));

                // Initialize orientation listener for rotation detection
                initializeOrientationListener();
            }
        }.init(this)).start();
    }

    /**
     * Setup fullscreen layout configuration for proper rotation handling
     */
    private void setupFullscreenLayout() {
        // Any failure is logged and swallowed, so layout setup never aborts onCreate.
        try {
            Window window = getWindow();
            if (window == null) {
                Logger.warn("Window is null, cannot setup fullscreen layout");
                return;
            }

            // FLAG_KEEP_SCREEN_ON: Keep screen on during gameplay
            window.addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
            );


            // Android P+ specific configuration
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                // layoutInDisplayCutoutMode exists only from API 28. The modified attributes take
                // effect only once they are passed back through setAttributes.
                WindowManager.LayoutParams layoutParams = window.getAttributes();

                // LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES ensures content fills short edges areas
                layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;

                window.setAttributes(layoutParams);
                Logger.debug("[FULLSCREEN] Android P+ cutout mode set to SHORT_EDGES");
            }

            // Configure system UI visibility for fullscreen
            View decorView = window.getDecorView();
            if (decorView != null) {
                // SYSTEM_UI_FLAG_LAYOUT_STABLE: Prevents layout changes when system UI is shown/hidden
                // SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN: Layout as if in fullscreen mode
                // SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION: Layout as if the navigation bar were hidden
                // SYSTEM_UI_FLAG_IMMERSIVE_STICKY: Immersive mode that stays hidden
                int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

                decorView.setSystemUiVisibility(uiOptions);
                Logger.debug("[FULLSCREEN] System UI visibility flags set for fullscreen layout");
            }

        } catch (Exception e) {
            Logger.error("Error setting up fullscreen layout: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * API 30+ only. Asks for up to 3 recent exit records of the given package (pid 0 means any
     * process) and sends each one to Crashlytics and the logger. Errors are logged and swallowed.
     */
    private void LogProcessExitReasons() {
        try {
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                List<ApplicationExitInfo> exitInfos = am.getHistoricalProcessExitReasons("com.cyrator.blockcraft", 0, 3);

                if (exitInfos != null && !exitInfos.isEmpty()) {
                    for (ApplicationExitInfo exitInfo : exitInfos) {
                        // Log the reason and description
                        String reason = "ProcessExitReason: " + exitInfo.getReason() + " - Description: " + exitInfo.getDescription();
                        firebaseCrashlyticsWrapper.log(reason);
                        Logger.debug(reason);
                    }
                }
            }
        } catch (Exception e) {
            Logger.debug("Error logging process exit reasons: " + e.getMessage());
            firebaseCrashlyticsWrapper.log("Error logging process exit reasons: " + e.getMessage());
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        sharingManagerWrapper.handleActivityResult(requestCode, resultCode, data);
        facebookManagerWrapper.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        // Analytics is told about the resume before super.onResume(). The listener is enabled only
        // if it has been created and the device can detect orientation.
        analyticsManagerWrapper.onActivityResume();
        // Re-enable orientation listener
        if (orientationEventListener != null && orientationEventListener.canDetectOrientation()) {
            orientationEventListener.enable();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Analytics is told about the pause after super.onPause().
        analyticsManagerWrapper.onActivityPause();
        // Disable orientation listener
        if (orientationEventListener != null) {
            orientationEventListener.disable();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getApplication().unregisterActivityLifecycleCallbacks(lifecycleTracker);
        // Clean up orientation listener
        if (orientationEventListener != null) {
            orientationEventListener.disable();
            // Nulled so that a later onResume skips enabling it.
            orientationEventListener = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // GDPR handling runs before analytics is told about the start.
        GDPRBinding.HandleOnStart(this);

        analyticsManagerWrapper.onActivityStart();
    }

    @Override
    protected void onStop() {
        super.onStop();

        analyticsManagerWrapper.onActivityStop();
    }

    // Shared JNI wrappers
    public static AppJNI getApp() { return applicationWrapper; }
    public static StoreKitManagerJNI getStoreKitManager() { return billingListenerWrapper; }
    public static MonitoringJNI getMonitoring() {
        return monitoringWrapper;
    }
    public static AnalyticsManagerJNI getAnalyticsManager() {
        return analyticsManagerWrapper;
    }
    public static RemoteConfigJNI getRemoteConfig() {
        return remoteConfigWrapper;
    }
    public static NetworkJNI getNetwork() { return networkWrapper; }
    public static NtpPoolJNI getNtpPool() { return ntpPoolWrapper; }
    public static AdsManagerJNI getAdsManager() { return adsManagerWrapper; }
    public static NotificationManagerJNI getNotificationManager() { return notificationManagerWrapper; }
    public static SharingManagerJNI getSharingManager() { return sharingManagerWrapper; }
    public static SupportManagerJNI getSupportManager() { return supportManagerWrapper; }
    public static FacebookManagerJNI getFacebookManager() { return facebookManagerWrapper; }
    public static GooglePlayManagerJNI getGooglePlayManager() {return googlePlayManagerWrapper; }
    public static AchievementsManagerJNI getAchievementsManager() {return achievementsManagerWrapper; }
    public static FirebaseCrashlyticsJNI getFirebaseCrashlytics() {return firebaseCrashlyticsWrapper; }
    public static WebViewPreloadWrapper getWebViewPreload() {return webViewPreloadWrapper; }
    public static ReviewManagerJNI getReviewManager() {return reviewManager; }

    /**
     * True only for the LARGE and XLARGE screen-size buckets. Returns false when resources or
     * configuration are unavailable. Needs context to be set.
     */
    public static boolean isTablet()
    {
        Resources resources = CoreActivity.context.getResources();

        if (resources == null) {
            return false;
        }

        Configuration config = resources.getConfiguration();

        if (config == null) {
            return false;
        }

        int screeSize = config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return ((screeSize == Configuration.SCREENLAYOUT_SIZE_LARGE) || (screeSize == Configuration.SCREENLAYOUT_SIZE_XLARGE));
    }

    /**
     * The result always ends with a separator, e.g. "/data/x/cache" becomes "/data/x/cache/".
     */
    public static String getCacheDirectory() {
        String folderName = File.separator;
        String folder = context.getCacheDir().getAbsolutePath();
        if (!folder.endsWith(folderName))
            folder += folderName;
        return folder;
    }

    public static String getDeviceModel() {
        return android.os.Build.MODEL;
    }

    public static int getDeviceYear() {
        try {
            // Returns -1 whenever YearClass throws.
            return YearClass.get(context);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Install and last update times differ once the app has been updated. If the package is not
     * found, this and isFirstInstall both return false.
     */
    public static boolean isInstallFromUpdate() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime != context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isFirstInstall() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime == context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String getAppVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // An unknown package yields an empty string.
            return "";
        }
    }

    // Get total memory
    public static long getTotalMemoryMB() {
        ActivityManager activityManager =
            (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        // Integer division truncates, e.g. 3,221,225,472 bytes gives 3072 and 1.5 MiB gives 1.
        return memoryInfo.totalMem / (1024 * 1024); // Convert to MB
    }
    
    // Get available memory
    public static long getAvailableMemoryMB() {
        ActivityManager activityManager =
            (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo.availMem / (1024 * 1024); // Convert to MB
    }

    /**
     * Get safe area insets for portrait/landscape mode, from the display cutout only
     * [0] = top
     * [1] = bottom
     * [2] = left
     * [3] = right
     */
    public static float[] getSafeAreaInsets() {
        // Order is top, bottom, left, right, in pixels. All zeros are returned when the activity,
        // the root view or the insets are unavailable, or on error.
        float[] insets = {0, 0, 0, 0};

        if (activity == null) {
            Logger.debug("getSafeAreaInsets: activity is null");
            return insets;
        }

        try {
            // Get the root view and its insets
            View rootView = activity.findViewById(android.R.id.content);
            if (rootView == null) {
                Logger.warn("[SAFE_AREA] rootView is null");
                return insets;
            }

            WindowInsetsCompat windowInsets = ViewCompat.getRootWindowInsets(rootView);
            if (windowInsets == null) {
                // Handle the case where window insets are not available (common after activity recreation)
                Logger.warn("[SAFE_AREA] windowInsets is null - insets may not be available yet after orientation change");
                return insets; // Return zeros
            }

            // Use only display cutout for notch compensation
            Insets cutoutInsets = windowInsets.getInsets(WindowInsetsCompat.Type.displayCutout());

            // Store only cutout values in our safe area array (for notches)
            insets[0] = cutoutInsets.top;    // top: display cutout only
            insets[1] = cutoutInsets.bottom; // bottom: display cutout only
            insets[2] = cutoutInsets.left;   // left: display cutout only
            insets[3] = cutoutInsets.right;  // right: display cutout only

            // Log the current orientation and insets for debugging
            int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
            Logger.debug(String.format("[SAFE_AREA] Device rotation: %d, Cutout insets: top=%.1f, bottom=%.1f, left=%.1f, right=%.1f",
                rotation, insets[0], insets[1], insets[2], insets[3]));

            // Warn if insets are zero (this might indicate insets aren't updated yet)
            if (cutoutInsets.top == 0 && cutoutInsets.bottom == 0 && cutoutInsets.left == 0 && cutoutInsets.right == 0) {
                Logger.debug("[SAFE_AREA] Warning: No cutout insets detected - this might be a timing issue or device has no notch");
            }

        } catch (Exception e) {
            Logger.error("Error getting safe area insets: " + e.getMessage());
            e.printStackTrace();
        }

        return insets;
    }

    /**
     * Convert density-independent pixels (DP) to actual screen pixels
     * @param dp The value in DP
     * @return The equivalent value in screen pixels
     */
    public static float dpToPx(float dp) {
        if (context == null) {
            return dp; // fallback to original value if context is not available
        }

        try {
            int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
            // Formula: px = dp * (dpi / 160)
            return dp * (densityDpi / 160f);
        } catch (Exception e) {
            Logger.error("Error converting DP to pixels: " + e.getMessage());
            return dp; // fallback to original value
        }
    }

    /**
     * Get the banner height in pixels for the current screen density.
     * This ensures the banner has the same visual height across different devices.
     * @return The banner height in pixels
     */
    public static float getBannerWidthPixels() {
        //Default banner size
        return dpToPx(50);
    }

    /**
     * Get basic safe area insets for status bar, navigation bar and display cutouts (for UI overlays)
     * [0] = top (status bar height + notch)
     * [1] = bottom (navigation bar height)
     * [2] = left (cutout + navigation bar)
     * [3] = right (cutout + navigation bar)
     */
    public static float[] getBasicSafeAreaInsets() {
        // Same order and zero fallbacks as getSafeAreaInsets.
        float[] insets = {0, 0, 0, 0};

        if (activity == null) {
            Logger.debug("getBasicSafeAreaInsets: activity is null");
            return insets;
        }

        try {
            // Get the root view and its insets
            View rootView = activity.findViewById(android.R.id.content);
            if (rootView == null) {
                return insets;
            }

            WindowInsetsCompat windowInsets = ViewCompat.getRootWindowInsets(rootView);
            if (windowInsets == null) {
                return insets;
            }

            // Get status bar, navigation bar and display cutout insets (notch, punch-hole, etc.) together
            Insets combinedInsets = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars()
                | WindowInsetsCompat.Type.navigationBars() | WindowInsetsCompat.Type.displayCutout());

            insets[0] = combinedInsets.top;
            insets[1] = combinedInsets.bottom;
            insets[2] = combinedInsets.left;
            insets[3] = combinedInsets.right;

            Logger.debug(String.format("BASIC Safe area insets (statusBars+navigationBars+displayCutout): top=%.1f, bottom=%.1f, left=%.1f, right=%.1f",
                insets[0], insets[1], insets[2], insets[3]));

        } catch (Exception e) {
            Logger.error("Error getting basic safe area insets: " + e.getMessage());
            e.printStackTrace();
        }

        return insets;
    }

    /**
     * Determines if the banner should be positioned on the left side of the screen.
     *
     * Logic:
     * - LandscapeLeft (Surface.ROTATION_90): notch on left → banner on RIGHT (return false)
     * - LandscapeRight (Surface.ROTATION_270): notch on right → banner on LEFT (return true)
     *
     * @return true if banner should be on left, false if it should be on right
     */
    public static boolean shouldBannerBeOnLeft() {
        // Only ROTATION_90 gives false. A null activity, portrait rotations and errors all give
        // true.
        if (activity == null) {
            Logger.debug("[BANNER_POSITION] Android - activity is null, defaulting to left");
            return true;
        }

        try {
            // Get current display rotation
            int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
            Logger.debug(String.format("[BANNER_POSITION] Android - Display rotation: %d", rotation));

            // Android rotations (from Surface class):
            // Surface.ROTATION_0 = 0
            // Surface.ROTATION_90 = 1 (LandscapeLeft - home button on right, notch on left)
            // Surface.ROTATION_180 = 2 (Portrait upside down)
            // Surface.ROTATION_270 = 3 (LandscapeRight - home button on left, notch on right)

            if (rotation == Surface.ROTATION_90) {
                // LandscapeLeft configuration: notch is on the left side
                // Therefore banner should be on the RIGHT side (avoid notch area)
                Logger.debug("[BANNER_POSITION] Android - DECISION: ROTATION_90 (LandscapeLeft) → Notch on LEFT → Banner on RIGHT");
                return false;
            } else if (rotation == Surface.ROTATION_270) {
                // LandscapeRight configuration: notch is on the right side
                // Therefore banner should be on the LEFT side (avoid notch area)
                Logger.debug("[BANNER_POSITION] Android - DECISION: ROTATION_270 (LandscapeRight) → Notch on RIGHT → Banner on LEFT");
                return true;
            } else {
                // For other rotations (portrait), default to left
                Logger.debug(String.format("[BANNER_POSITION] Android - DECISION: Unexpected rotation %d → Banner on LEFT", rotation));
                return true;
            }

        } catch (Exception e) {
            Logger.error("[BANNER_POSITION] Android - Error determining banner side: " + e.getMessage());
            e.printStackTrace();
            return true; // Default to left on error
        }
    }

    abstract protected String getPublicKey();

    abstract protected boolean isDebugMode();

    abstract protected NotificationConfig getNotificationConfig();

    abstract protected String getServerClientId();

    /**
     * Initialize orientation change listener for better rotation detection
     */
    private void initializeOrientationListener() {
        // The degree value passed in is ignored and the display rotation is read instead. Only a
        // change to a landscape rotation different from the last one handled is passed on.
        orientationEventListener = new OrientationEventListener(getApplicationContext()) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (activity == null) return;

                // Get current display rotation
                int currentRotation = activity.getWindowManager().getDefaultDisplay().getRotation();

                // Only process landscape rotations with delay
                if ((currentRotation == Surface.ROTATION_90 || currentRotation == Surface.ROTATION_270) &&
                    currentRotation != lastKnownRotation) {

                    Logger.debug(String.format("[OrientationEventListener] Detected orientation change: %d -> %d",
                        lastKnownRotation, currentRotation));

                    // Trigger orientation change handling after a delay
                    handleOrientationChange();
                }
            }
        };

        if (orientationEventListener.canDetectOrientation()) {
            orientationEventListener.enable();
            Logger.info("OrientationEventListener enabled successfully");
        } else {
            Logger.warn("OrientationEventListener cannot detect orientation");
        }
    }

    /**
     * Handle detected orientation change with debounce protection
     * @param delayed if true, applies small delay; if false, fires events immediately
     */
    public static void handleOrientationChange(boolean delayed) {
        // Ignored while an earlier change is still pending. Only landscape rotations are handled.
        if (activity == null) return;

        // Check if we're already processing an orientation change
        synchronized (CoreActivity.class) {
            if (isProcessingOrientationChange) {
                Logger.debug("[CoreActivity] handleOrientationChange: Already processing orientation change, skipping");
                return;
            }
        }

        int currentRotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        if (currentRotation != Surface.ROTATION_90 && currentRotation != Surface.ROTATION_270) {
            return; // Only handle landscape rotations
        }

        Logger.debug(String.format("[CoreActivity] handleOrientationChange: Current rotation=%d, delayed=%b",
                                 currentRotation, delayed));

        // lastKnownRotation changes only on landscape rotations. A turn from 90 to 0 and back to
        // 90 therefore fires no callbacks.
        if (currentRotation != lastKnownRotation) {
            Logger.debug(String.format("[CoreActivity] Orientation actually changed - triggering callbacks"));

            // Set flag to prevent duplicate processing
            synchronized (CoreActivity.class) {
                isProcessingOrientationChange = true;
                lastKnownRotation = currentRotation;
            }

            if (delayed) {
                // Apply small delay to ensure insets are updated
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Logger.debug("[CoreActivity] Triggering delayed orientation callbacks");
                        try {
                            triggerOrientationCallbacks();
                        } finally {
                            // Reset flag after processing is complete
                            synchronized (CoreActivity.class) {
                                isProcessingOrientationChange = false;
                            }
                        }
                    }
                }, 100);
            } else {
                Logger.debug("[CoreActivity] Triggering immediate orientation callbacks");
                try {
                    triggerOrientationCallbacks();
                } finally {
                    // Reset flag immediately for synchronous processing
                    synchronized (CoreActivity.class) {
                        isProcessingOrientationChange = false;
                    }
                }
            }
        } else {
            Logger.debug("[CoreActivity] Orientation unchanged - skipping callbacks");
        }
    }

    /**
     * Handle detected orientation change with debounce protection, applying a small delay
     */
    public static void handleOrientationChange() {
        handleOrientationChange(true);
    }

    /**
     * Triggers the native and ads orientation callbacks
     */
    private static void triggerOrientationCallbacks() {
        // Native code is notified first, then ads. Ads is skipped if its wrapper was never built.
        onScreenOrientationChanged();

        // Notify ads manager of the orientation change
        if(adsManagerWrapper != null) {
            adsManagerWrapper.onOrientationChanged();
        }
    }


    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // The memory trim level is passed to native code after the framework has handled it.
        onTrimMemoryReceived(level);
    }

    public static native void onScreenOrientationChanged();
    public static native void onTrimMemoryReceived(int level);
}
