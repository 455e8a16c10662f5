package a.a.b.m;

import android.support.wearable.complications.ComplicationData;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the wearable support library's ComplicationManager: keeps the data that each
 * complication of the watch face shows. The watch face, the host of the providers, is played by
 * a run or test.
 */
public final class a_2 {
    private final Map<Integer, ComplicationData> shown = new HashMap<>();

    /** updateComplicationData */
    public void a(int complicationId, ComplicationData data) {
        shown.put(complicationId, data);
    }

    public ComplicationData shownData(int complicationId) {
        return shown.get(complicationId);
    }
}
