/*
 * Turns a parsed notification into a system notification and posts it from a background work
 * queue. onHandleWork parses the intent into a NotificationInfo; buildNotification makes sure a
 * channel exists on Android 8+ and builds either a standard notification or one from custom
 * RemoteViews; showBadgedNotification posts it and sets the launcher badge. Open and dismiss taps
 * come back through PendingIntents that carry the info as JSON. Images may be fetched over the
 * network on the worker thread, which blocks until they load or fail.
 */
package com.eldatec.libs.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.facebook.internal.M_2;

import me.leolin.shortcutbadger.ShortcutBadgeException;
import me.leolin.shortcutbadger.ShortcutBadger;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class NotificationDisplayService extends JobIntentService {

    /**
     * Work from NotificationReceiveHandler: builds the notification from the forwarded JSON and
     * posts it under the id NotificationIdRetriever gives.
     */
    @Override
    protected void onHandleWork(Intent intent) {
        NotificationInfo info = NotificationUtils.INSTANCE.parseNotificationInfo(this, intent);
        Notification notification = buildNotification(info);
        if (notification != null) {
            showBadgedNotification(notification, NotificationIdRetriever.INSTANCE.retrieveID(info));
        }
    }


    /**
     * Returns null when info is null or not displayable, and onHandleWork then posts nothing.
     */
    public final Notification buildNotification(NotificationInfo info) {
    	Notification notification = null;

    	Bitmap bitmapLargeIcon;
        if (info != null && info.isDisplayable()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            	NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
				NotificationChannel channel = null;
				if (notificationManager != null && info.getChannelID() != null) {
					channel = notificationManager.getNotificationChannel(info.getChannelID());
					// An id with no existing channel makes info switch to its general channel
					// before the builder reads getChannelID.
					if (channel == null) {
						info.useGeneralChannel();
					}
				}

				// Reached when there is no manager, no channel id or no matching channel; the
				// channel from M_2.c(), after M_2.D, is registered, and registering an existing id
				// again does not reset the user's settings for it.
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
			NotificationCompat.Builder builder;
			int largeIcon;
			String channelId;
			if (customNotification == null) {
				// A null channel id gives the fixed id GENERAL_GAME_NOTIFICATIONS.
				channelId = info.getChannelID() != null ? info.getChannelID() : "GENERAL_GAME_NOTIFICATIONS";
				builder = new NotificationCompat.Builder(this, channelId);
				builder.setSmallIcon(info.getSmallIcon());
				builder.setContentTitle(info.getTitle());
				builder.setContentText(info.getText());
				builder.setContentIntent(this.createOpenIntent(info));
				builder.setDeleteIntent(this.createDismissIntent(info));
				builder.setTicker(info.getTicker());
				builder.setPriority(info.getPriority());
				builder.setVisibility(info.getVisibility());
				builder.setAutoCancel(info.isAutoCancel());
				builder.setLights(info.getLightColorArgb(), info.getLightOnMs(), info.getLightOffMs());
				builder.setVibrate(info.getVibrationPattern());
				if (!info.isSoundEnabled()) {
					sound = null;
				} else {
					// Default sound of type 2 when sound is on, null otherwise; on API 26+ the
					// channel's own sound setting takes over.
					sound = RingtoneManager.getDefaultUri(2);
				}

				builder.setSound(sound);
				builder.setGroup(info.getGroup());
				if (info.getColorArgb() != null) {
					builder.setColor(info.getColorArgb().intValue());
				}

				// Resource id 0 means no large icon; an id that fails to decode is skipped as
				// well.
				if (info.getLargeIcon() != 0) {
					largeIcon = info.getLargeIcon();
					bitmapLargeIcon = BitmapFactory.decodeResource(this.getResources(), largeIcon);
					if (bitmapLargeIcon != null) {
						builder.setLargeIcon(bitmapLargeIcon);
					}
				}

				// A bundled picture resource wins over a URL; the URL is fetched only when no
				// resource is given and the URL is non-empty, and a failed fetch leaves the bitmap
				// null.
				if (info.getBigPicture() != null) {
					largeIcon = info.getBigPicture();
					bigPictureBitmap = BitmapFactory.decodeResource(this.getResources(), largeIcon);
				} else {
					bigPictureBitmap = null;
					if (!TextUtils.isEmpty(info.getBigPictureUrl())) {
						bigPictureBitmap = loadBitmap(info.getBigPictureUrl());
					}
				}

				// With a picture the expanded view shows it with its own title and summary;
				// otherwise the full text is shown expanded.
				if (bigPictureBitmap != null) {
					NotificationCompat.BigPictureStyle bigPicture = new NotificationCompat.BigPictureStyle();
	                bigPicture.bigPicture(bigPictureBitmap);
	                bigPicture.setBigContentTitle(info.getBigPictureTitle());
	                bigPicture.setSummaryText(info.getBigPictureText());
	                builder.setStyle(bigPicture);
				} else {
					NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
					style.bigText(info.getText());
	                builder.setStyle(style);
				}
			} else {
				// Custom layout path: title, text, color, large icon and style are not set here,
				// so the layouts and their properties carry all the content.
				CustomNotification customNotification1 = info.getCustomNotification();
				RemoteViews remoteViews = new RemoteViews((customNotification1.getPackageName()), customNotification1.getRemoteViewId());
	            applyProperties(remoteViews, customNotification1.getProperties());
	            channelId = info.getChannelID() != null ? info.getChannelID() : "GENERAL_GAME_NOTIFICATIONS";
	            builder = new NotificationCompat.Builder(this, channelId);
				builder.setSmallIcon(info.getSmallIcon());
				builder.setContentIntent(this.createOpenIntent(info));
				builder.setDeleteIntent(this.createDismissIntent(info));
				builder.setCustomContentView(remoteViews);
				builder.setTicker(info.getTicker());
				builder.setPriority(info.getPriority());
				builder.setVisibility(info.getVisibility());
				builder.setAutoCancel(info.isAutoCancel());
				builder.setLights(info.getLightColorArgb(), info.getLightOnMs(), info.getLightOffMs());
				builder.setVibrate(info.getVibrationPattern());
				if (!info.isSoundEnabled()) {
					sound = null;
				} else {
					sound = RingtoneManager.getDefaultUri(2);
				}

				builder.setSound(sound);
				builder.setGroup(info.getGroup());
	            // The expanded layout is added only for a nonzero id, and the same property list
	            // is applied to it.
	            if (customNotification1.getBigRemoteViewId() != 0) {
					RemoteViews remoteViews2 = new RemoteViews((customNotification1.getPackageName()), customNotification1.getBigRemoteViewId());
	                applyProperties(remoteViews2, customNotification1.getProperties());
	                builder.setCustomBigContentView(remoteViews2);
				}
			}

			notification = builder.build();
		}
		return notification;

	}

	/**
	 * The dismiss broadcast carries the info as JSON. The request code is the hash of info's code,
	 * so a later notification with the same code replaces these extras through
	 * FLAG_UPDATE_CURRENT, and a null code throws.
	 */
	public final PendingIntent createDismissIntent(NotificationInfo info) {
		Intent intent = new Intent("com.eldatec.libs.notifications.action.DISMISS");
		intent.setClass(this, NotificationBroadcastReceiver.class);
		intent.putExtra("com.eldatec.libs.notifications.extra.notification_info", info.toJson(this));
		return PendingIntent.getBroadcast(this, info.getCode().hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	/**
	 * The open tap starts NotificationActivity with the same JSON extra and request code rule; it
	 * does not clash with the dismiss intent because one is an activity intent and the other a
	 * broadcast.
	 */
	public final PendingIntent createOpenIntent(NotificationInfo info) {
		Intent intent = new Intent("com.eldatec.libs.notifications.action.OPEN");
		intent.setClass(this, NotificationActivity.class);
		intent.putExtra("com.eldatec.libs.notifications.extra.notification_info", info.toJson(this));
		return PendingIntent.getActivity(this, info.getCode().hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	/**
	 * A repeated id replaces the earlier notification. The badge is always set to 1, not added to;
	 * a launcher without badge support throws, which is only logged at debug level.
	 */
	public final void showBadgedNotification(Notification notification, int id) {
        // NotificationManagerCompat hands the notification to the side channel when its extras ask
        // for that, and posts it otherwise.
        NotificationManagerCompat.from(this).notify(id, notification);

        try {
            ShortcutBadger.applyCountOrThrow(this, 1);
        } catch (ShortcutBadgeException e) {
            if (Log.isLoggable("ShortcutBadger", Log.DEBUG)) {
                Log.d("ShortcutBadger", "Unable to execute badge", e);
            }
        }
    }

    public static final int NO_FLAGS =  0;

    /**
     * Downloads and decodes an image on the calling thread, so it must not run on the main thread;
     * returns null on any IOException, including a malformed URL, or when the bytes are not an
     * image.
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
     * Applies each property in list order; the list must be non-null, and data of the wrong type
     * throws ClassCastException. Numbers arrive as Double, the form Gson gives untyped values, and
     * are cast down.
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
                    // The value is truncated to int, so colors must be given as signed ARGB ints,
                    // e.g. -65536.0 gives -65536, which is 0xFFFF0000, opaque red.
                    int color = (int) ((Double) data).doubleValue();
                    remoteView.setTextColor(viewId, color);
                    break;
                case SET_TEXT_SIZE:
                    float size = (float) ((Double) data).doubleValue();
                    remoteView.setFloat(viewId, "setTextSize", size);
                    break;
                case IMAGE_VIEW_URL:
                    String url = (String) data;
                    // A failed download leaves the layout's own image in place.
                    Bitmap bitmap = loadBitmap(url);
                    if (bitmap != null) {
                        remoteView.setImageViewBitmap(viewId, bitmap);
                    }
                    break;
                case IMAGE_VIEW_RESOURCE:
                    // A Double holds every int exactly, so a whole-number resource id survives the
                    // cast unchanged.
                    int resourceId = (int) ((Double) data).doubleValue();
                    remoteView.setImageViewResource(viewId, resourceId);
                    break;
            }
        }
    }
}
