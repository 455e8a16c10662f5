package a.a.b.m;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the wearable support library's ComplicationProviderService. The watch face that
 * binds providers is the host: a run or test plays it by calling these methods.
 */
public abstract class b_2 extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** onComplicationActivated */
    public void a(int complicationId, int type, a_2 manager) {
    }

    /** onComplicationUpdate */
    public abstract void b(int complicationId, int type, a_2 manager);

    /** onComplicationDeactivated */
    public void a(int complicationId) {
    }
}
