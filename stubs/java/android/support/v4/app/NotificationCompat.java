/*
 * Builder and BigTextStyle forward each call to androidx's NotificationCompat.
 */
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stand-in for the old support library's NotificationCompat (com.android.support:support-compat,
 * which no registry here serves). The Parse SDK's ParsePushBroadcastReceiver is built against it;
 * these are the members it calls, handed on to androidx's NotificationCompat.
 */
public class NotificationCompat {
    public static class Style {
        androidx.core.app.NotificationCompat.Style style;
    }

    public static class BigTextStyle extends Style {
        public BigTextStyle() {
            style = new androidx.core.app.NotificationCompat.BigTextStyle();
        }

        public BigTextStyle bigText(CharSequence text) {
            ((androidx.core.app.NotificationCompat.BigTextStyle) style).bigText(text);
            return this;
        }
    }

    public static class Builder {
        private final androidx.core.app.NotificationCompat.Builder builder;

        public Builder(Context context, String channelId) {
            builder = new androidx.core.app.NotificationCompat.Builder(context, channelId);
        }

        public Builder setContentTitle(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        public Builder setTicker(CharSequence ticker) {
            builder.setTicker(ticker);
            return this;
        }

        public Builder setSmallIcon(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        public Builder setLargeIcon(Bitmap icon) {
            builder.setLargeIcon(icon);
            return this;
        }

        public Builder setContentIntent(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        public Builder setDeleteIntent(PendingIntent intent) {
            builder.setDeleteIntent(intent);
            return this;
        }

        public Builder setAutoCancel(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        public Builder setDefaults(int defaults) {
            builder.setDefaults(defaults);
            return this;
        }

        public Builder setStyle(Style style) {
            // A null style throws NullPointerException in this stub, unlike the support library,
            // which accepts null.
            builder.setStyle(style.style);
            return this;
        }

        public Notification build() {
            return builder.build();
        }
    }
}
