package android.support.v4.a;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

/**
 * Stand-in for the support library's NotificationCompat: its builder c, on the platform
 * Notification.Builder.
 */
public final class z {

    public static final class c {
        private final Context context;
        private int smallIcon;
        private CharSequence title;
        private CharSequence text;
        private boolean autoCancel;
        /** accent colour */
        public int B;
        /** visibility on the lock screen: 1 public */
        public int C;
        /** the intent started by a tap */
        public PendingIntent d;
        /** whether the notification stays on this device */
        public boolean w;
        /** sound, stream and defaults set here go into the built notification */
        public final Notification M = new Notification();

        public c(Context context, byte unused) {
            this.context = context;
        }

        /** setSmallIcon */
        public c a(int icon) {
            smallIcon = icon;
            return this;
        }

        /** setContentTitle */
        public c a(CharSequence title) {
            this.title = title;
            return this;
        }

        /** setContentText */
        public c b(CharSequence text) {
            this.text = text;
            return this;
        }

        /** setAutoCancel(true) */
        public c a() {
            autoCancel = true;
            return this;
        }

        /** build */
        @SuppressWarnings("deprecation")
        public Notification b() {
            Notification notification = new Notification.Builder(context)
                    .setSmallIcon(smallIcon)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setContentIntent(d)
                    .setColor(B)
                    .setVisibility(C)
                    .setLocalOnly(w)
                    .setAutoCancel(autoCancel)
                    .build();
            notification.sound = M.sound;
            notification.audioStreamType = M.audioStreamType;
            notification.defaults = M.defaults;
            return notification;
        }
    }
}
