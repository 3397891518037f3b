package core.dating.app.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

/**
 * Posts the app's system notifications.
 */
public final class NotificationService {

    private NotificationService() {
    }

    /**
     * The one poster of notifications. Each notification gets an id of its own (from the time it
     * is posted), so a new one does not replace those already shown.
     */
    public static final class NotificationHolder {

        public static final NotificationHolder INSTANCE = new NotificationHolder();

        private NotificationHolder() {
        }

        public void show(Context context, Notification notification) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify((int) System.currentTimeMillis(), notification);
        }
    }
}
