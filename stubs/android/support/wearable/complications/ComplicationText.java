package android.support.wearable.complications;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * Stand-in for the wearable support library's ComplicationText: plain text that a watch face
 * shows.
 */
public final class ComplicationText implements Parcelable {
    private final CharSequence text;

    private ComplicationText(CharSequence text) {
        this.text = text;
    }

    public static ComplicationText plainText(CharSequence text) {
        return new ComplicationText(text);
    }

    /** plainText */
    public static ComplicationText a(CharSequence text) {
        return plainText(text);
    }

    /**
     * Plain text only; the library's getText takes a context and a time, for time-dependent texts.
     */
    public CharSequence getText() {
        return text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        TextUtils.writeToParcel(text, dest, flags);
    }
}
