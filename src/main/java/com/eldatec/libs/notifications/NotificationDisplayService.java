package com.eldatec.libs.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.facebook.internal.M_2;

import i1.F_2;
import i1.G_2;
import i1.L_2;
import i1.W_2;
import i1.Z_2;
import i1.a0_2;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Builds notifications from NotificationInfo, either standard or from a custom RemoteViews layout,
 * and posts them with a launcher badge.
 */
public class NotificationDisplayService extends i1.u_2 {

    /**
     * Returns null when info is null or not displayable. On Android O and later a channel must
     * exist before posting, so one is looked up or created first.
     */
    public final Notification buildNotification(NotificationInfo info) {
    	Notification notification = null;

    	Bitmap bitmapLargeIcon;
        if (info != null && info.isDisplayable()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            	NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
				NotificationChannel channel = null;
				if (notificationManager != null && info.getChannelId() != null) {
					channel = notificationManager.getNotificationChannel(info.getChannelId());
					// The system doesn't know this channel id, so info is switched to the general
					// channel before the fallback is registered.
					if (channel == null) {
						info.useGeneralChannel();
					}
				}

				// Also reached when the manager is null or info has no channel id.
				if (channel == null) {
					channel = M_2.c();
					M_2.D(channel);
					if (notificationManager != null) {
						notificationManager.createNotificationChannel(channel);
					}
				}
			}

			CustomNotification customNotification = info.getCustomNotification();
			Bitmap bigPictureBitmap;
			Uri sound;
			L_2 builder;
			int largeIcon;
			String channelId;
			if (customNotification == null) {
				// A null channel id falls back to GENERAL_GAME_NOTIFICATIONS.
				channelId = info.getChannelId() != null ? info.getChannelId() : "GENERAL_GAME_NOTIFICATIONS";
				builder = new L_2(this, channelId);
				builder.v.icon = info.getSmallIcon();
				builder.e = L_2.b(info.getTitle());
				builder.f = L_2.b(info.getText());
				builder.g = this.createOpenIntent(info);
				builder.v.deleteIntent = this.createDismissIntent(info);
				builder.v.tickerText = L_2.b(info.getTicker());
				builder.j = info.getPriority();
				builder.q = info.getVisibility();
				builder.c(info.isAutoCancel());
				builder.d(info.getLightColorArgb(), info.getLightOnMs(), info.getLightOffMs());
				builder.v.vibrate = info.getVibrationPattern();
				if (!info.isSoundEnabled()) {
					sound = null;
				} else {
					// Type 2 is RingtoneManager.TYPE_NOTIFICATION. When sound is disabled, null is
					// passed instead.
					sound = RingtoneManager.getDefaultUri(2);
				}

				builder.e(sound);
				builder.m = info.getGroup();
				if (info.getColorArgb() != null) {
					builder.p = info.getColorArgb().intValue();
				}

				// A large icon of 0 means none. An undecodable resource is skipped.
				if (info.getLargeIcon() != 0) {
					largeIcon = info.getLargeIcon();
					bitmapLargeIcon = BitmapFactory.decodeResource(this.getResources(), largeIcon);
					if (bitmapLargeIcon != null) {
						Bitmap reducedIcon = NotificationCompat.reduceLargeIconSize(builder.a, bitmapLargeIcon);
						PorterDuff.Mode defaultTintMode = IconCompat.k;
						// fails fast if the reduced icon is null
						reducedIcon.getClass();
						IconCompat largeIconCompat = new IconCompat(1);
						largeIconCompat.b = reducedIcon;
						builder.h = largeIconCompat;
					}
				}

				// A bundled picture resource takes precedence over a URL. The URL path downloads
				// synchronously, so the caller must be off the main thread.
				if (info.getBigPicture() != null) {
					largeIcon = info.getBigPicture();
					bigPictureBitmap = BitmapFactory.decodeResource(this.getResources(), largeIcon);
				} else {
					bigPictureBitmap = null;
					if (!TextUtils.isEmpty(info.getBigPictureUrl())) {
						bigPictureBitmap = loadBitmap(info.getBigPictureUrl());
					}
				}

				// With no picture, the expanded view falls back to the text alone.
				if (bigPictureBitmap != null) {
					F_2 bigPicture = new F_2(2);
					IconCompat compat = new IconCompat(1);
	                compat.b = bigPictureBitmap;
	                bigPicture.e = compat;
	                bigPicture.c = L_2.b(info.getBigPictureTitle());
	                bigPicture.d = L_2.b(info.getBigPictureText());
	                bigPicture.a = true;
	                builder.f(bigPicture);
				} else {
					G_2 style = new G_2(2);
					style.e = L_2.b(info.getText());
	                builder.f(style);
				}
			} else {
				// Custom layout path: title, text and large icon are not set, because the layout
				// and its properties supply the content. The big layout is added only for a
				// nonzero id and receives the same properties.
				CustomNotification customNotification1 = info.getCustomNotification();
				RemoteViews remoteViews = new RemoteViews((customNotification1.getPackageName()), customNotification1.getRemoteViewId());
	            applyProperties(remoteViews, customNotification1.getProperties());
	            channelId = info.getChannelId() != null ? info.getChannelId() : "GENERAL_GAME_NOTIFICATIONS";
	            builder = new L_2(this, channelId);
				builder.v.icon = info.getSmallIcon();
				builder.g = this.createOpenIntent(info);
				builder.v.deleteIntent = this.createDismissIntent(info);
				builder.r = remoteViews;
				builder.v.tickerText = L_2.b(info.getTicker());
				builder.j = info.getPriority();
				builder.q = info.getVisibility();
				builder.c(info.isAutoCancel());
				builder.d(info.getLightColorArgb(), info.getLightOnMs(), info.getLightOffMs());
				builder.v.vibrate = info.getVibrationPattern();
				if (!info.isSoundEnabled()) {
					sound = null;
				} else {
					sound = RingtoneManager.getDefaultUri(2);
				}

				builder.e(sound);
				builder.m = info.getGroup();
	            if (customNotification1.getBigRemoteViewId() != 0) {
					RemoteViews remoteViews2 = new RemoteViews((customNotification1.getPackageName()), customNotification1.getBigRemoteViewId());
	                applyProperties(remoteViews2, customNotification1.getProperties());
	                builder.s = remoteViews2;
				}
			}

			notification = builder.a();
		}
		return notification;

	}

	/**
	 * The request code is the hash of info's code, which must be non-null. Codes with equal hashes
	 * resolve to the same PendingIntent, because extras are not part of that match.
	 */
	public final PendingIntent createDismissIntent(NotificationInfo info) {
		Intent intent = new Intent("com.eldatec.libs.notifications.action.DISMISS");
		intent.setClass(this, NotificationBroadcastReceiver.class);
		intent.putExtra("com.eldatec.libs.notifications.extra.notification_info", info.toJson(this));
		return PendingIntent.getBroadcast(this, info.getCode().hashCode(), intent, PendingIntent.FLAG_IMMUTABLE);
	}

	/**
	 * Same request-code rule as the dismiss intent, but this one launches NotificationActivity.
	 */
	public final PendingIntent createOpenIntent(NotificationInfo info) {
		Intent intent = new Intent("com.eldatec.libs.notifications.action.OPEN");
		intent.setClass(this, NotificationActivity.class);
		intent.putExtra("com.eldatec.libs.notifications.extra.notification_info", info.toJson(this));
		return PendingIntent.getActivity(this, info.getCode().hashCode(), intent, PendingIntent.FLAG_IMMUTABLE);
	}

	/**
	 * Posts under id, or hands the notification to the side channel when its extras ask for that
	 * and cancels any system copy. Then it sets the launcher badge count to 1; badge failures are
	 * only logged at debug level.
	 */
	public final void showBadgedNotification(Notification notification, int id) {
        a0_2 manager = new a0_2(this);
		NotificationManager localManager = manager.a;
        BaseBundle BaseBundle = NotificationCompat.getExtras(notification);
        boolean useSideChannel = BaseBundle != null && BaseBundle.getBoolean(NotificationCompat.EXTRA_USE_SIDE_CHANNEL);
        if (useSideChannel) {
			String packageName = this.getPackageName();
			W_2 message = new W_2(packageName, id, notification);
			// The side-channel handler is created lazily and shared. The lock keeps concurrent
			// callers from creating two.
			synchronized(a0_2.e) {
				if (a0_2.f == null) {
					a0_2.f = new Z_2(this.getApplicationContext());
				}

				a0_2.f.b.obtainMessage(0, message).sendToTarget();
			}

			localManager.cancel(null, id);
        } else {
			localManager.notify(null, id, notification);
        }

        try {
            od.c_2.a(this, 1);
        } catch (od.b_2 e) {
            if (Log.isLoggable("ShortcutBadger", Log.DEBUG)) {
                Log.d("ShortcutBadger", "Unable to execute badge", e);
            }
        }
    }

    public static final int NO_FLAGS =  0;

    /**
     * Blocking download. It returns null on any IO error, including a malformed URL, or on
     * undecodable data, and the connection is always disconnected.
     */
    public static Bitmap loadBitmap(String url) {
        Bitmap bitmap = null;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            InputStream inputStream = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(inputStream);
        } catch (IOException e) { /* Fail silently */
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return bitmap;
    }

    /**
     * Gson reads untyped JSON numbers as Double, so numeric data is narrowed: 255.0 becomes 255.
     * Wrong data types throw ClassCastException, and a null list or null type throws.
     */
    public static void applyProperties(RemoteViews remoteView, List<NotificationProperty> properties) {
        for (NotificationProperty property : properties) {
            NotificationPropertyType type = property.getType();
            Object data = property.getData();
            int viewId = property.getViewId();
            switch (type) {
                case SET_TEXT:
                    remoteView.setTextViewText(viewId, (String) data);
                    break;
                case SET_TEXT_COLOR:
                    int color = (int) ((Double) data).doubleValue();
                    remoteView.setTextColor(viewId, color);
                    break;
                case SET_TEXT_SIZE:
                    float size = (float) ((Double) data).doubleValue();
                    // TextView.setTextSize(float) takes sp units.
                    remoteView.setFloat(viewId, "setTextSize", size);
                    break;
                case IMAGE_VIEW_URL:
                    String url = (String) data;
                    // Downloads on the calling thread; a failed download leaves the view
                    // unchanged.
                    Bitmap bitmap = loadBitmap(url);
                    if (bitmap != null) {
                        remoteView.setImageViewBitmap(viewId, bitmap);
                    }
                    break;
                case IMAGE_VIEW_RESOURCE:
                    int resourceId = (int) ((Double) data).doubleValue();
                    remoteView.setImageViewResource(viewId, resourceId);
                    break;
            }
        }
    }
}
