/*
 * Runs one of nine startup jobs on whatever thread executes it, picked by taskId: fetching the
 * advertising id, warming three third-party libraries, starting an initializer on a background
 * thread, touching two more libraries, or syncing app locales with the platform. Task 4 exists
 * only to schedule task 5 on its own thread.
 */
package app.bootstrap;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.LocaleList;

import collection.CompactSetIterator;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.pubmatic.sdk.common.browser.POBChromeCustomTabHelper;
import com.pubmatic.sdk.common.utility.POBSharedPreferenceUtil;
import com.tiktok.appevents.TTIdentifierFactory;

import delegate.ActivityDelegate;
import delegate.ActivityDelegateImpl;
import delegate.LocaleListParser;
import delegate.LocaleManagerCalls;

import initializer.Initializer;

import java.lang.ref.WeakReference;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import localization.Locales;
import localization.PlatformLocales;
import localization.SdkCheck;

import net.pubnative.lite.sdk.utils.SoundUtils;
import net.pubnative.lite.sdk.vpaid.utils.FileUtils;

import settings.InitSettings;

import startup.InitOptions;

public final class StartupTask implements Runnable {
    public final Context context;
    /**
     * Values 0 to 7 pick a specific job; 8 and any other value run the locale job.
     */
    public final int taskId;

    public StartupTask(Context context, int taskId) {
        this.taskId = taskId;
        this.context = context;
    }

    @Override
    public final void run() {
        switch (this.taskId) {
            case 0:
                Context context = this.context;
                try {
                    // Stores the advertising id in SessionStore.fiuId; any failure is swallowed
                    // and leaves the field as it was.
                    SessionStore.fiuId = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
                    return;
                } catch (Exception e) {
                    return;
                }
            case 1:
                // Cases 1 to 3 and 6 to 7 each just pass the context to a single library call.
                POBChromeCustomTabHelper.c(this.context);
                return;
            case 2:
                POBSharedPreferenceUtil.b(this.context);
                return;
            case 3:
                TTIdentifierFactory.a(this.context);
                return;
            case 4:
                // Zero core threads, at most one thread and an unbounded queue: task 5 runs off
                // the caller's thread, and its worker thread can end once idle. No reference to
                // the pool is kept.
                ThreadPoolExecutor executors = new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue());
                executors.execute(new StartupTask(this.context, 5));
                return;
            case 5:
                InitOptions options = new InitOptions(2);
                InitSettings initSettings = Initializer.defaultSettings;
                Initializer.start(this.context, options, initSettings, false);
                return;
            case 6:
                SoundUtils.a(this.context);
                return;
            case 7:
                FileUtils.a(this.context);
                return;
            default:
                // Locale syncing runs only on API 33 and above; on older versions only the flag
                // below is set.
                if (Build.VERSION.SDK_INT >= 33) {
                    ComponentName newComponentName = new ComponentName(this.context, "androidx.appcompat.app.AppLocalesMetadataHolderService");
                    PackageManager packageManager = this.context.getPackageManager();
                    // 1 is the explicitly enabled state, so syncing runs only while this component
                    // has not yet been enabled.
                    if (packageManager.getComponentEnabledSetting(newComponentName) != 1) {
                        Locales locales;
                        // Prefers locales from the platform locale service; otherwise it falls
                        // back to the locales stored on ActivityDelegate, or to EMPTY.
                        if (SdkCheck.hasSystemLocales()) {
                            // Ask the locale service of the first delegate that still has a context
                            Object localeService = null;
                            CompactSetIterator iterator = new CompactSetIterator(ActivityDelegate.activeDelegates);
                            while (iterator.hasNext()) {
                                ActivityDelegate activityDelegate = (ActivityDelegate) ((WeakReference) iterator.next()).get();
                                if (activityDelegate == null) {
                                    continue;
                                }
                                Context delegateContext = ((ActivityDelegateImpl) activityDelegate).context;
                                if (delegateContext == null) {
                                    continue;
                                }
                                localeService = delegateContext.getSystemService("locale");
                                break;
                            }
                            if (localeService != null) {
                                LocaleList localeList = LocaleManagerCalls.getLocales(localeService);
                                locales = new Locales(new PlatformLocales(localeList));
                            } else {
                                locales = Locales.EMPTY;
                            }
                        } else {
                            locales = ActivityDelegate.requestedLocales;
                            if (locales == null) {
                                locales = Locales.EMPTY;
                            }
                        }
                        // Only when no app locales are set is the string returned for this context
                        // parsed into a locale list and pushed to the platform.
                        if (locales.wrapped.localeList.isEmpty()) {
                            String tag = com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.freeze.e_2.o(this.context);
                            Object systemService = this.context.getSystemService("locale");
                            if (systemService != null) {
                                LocaleManagerCalls.setLocales(systemService, LocaleListParser.parse(tag));
                            }
                        }
                        // Enabling the component marks syncing as done, so later runs skip it; the
                        // flag 1 keeps the app from being killed by the change.
                        packageManager.setComponentEnabledSetting(newComponentName, 1, 1);
                    }
                }
                // Set on every path through this case, whether or not any syncing happened.
                ActivityDelegate.localesChecked = true;
                return;
        }
    }
}
