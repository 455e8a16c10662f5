package android.support.wearable.complications;

import android.app.PendingIntent;
import android.graphics.drawable.Icon;
import android.os.Bundle;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the wearable support library's ComplicationData: a type and the fields that a
 * watch face shows, each checked against the fields that its type allows and requires.
 */
public final class ComplicationData {
    public static final int TYPE_SHORT_TEXT = 3;
    public static final int TYPE_LONG_TEXT = 4;
    public static final int TYPE_RANGED_VALUE = 5;
    public static final int TYPE_SMALL_IMAGE = 7;

    private final int type;
    private final Bundle fields;

    private ComplicationData(int type, Bundle fields) {
        this.type = type;
        this.fields = fields;
    }

    private static List<String> required(int type) {
        switch (type) {
            case TYPE_SHORT_TEXT:
                return Arrays.asList("SHORT_TEXT");
            case TYPE_LONG_TEXT:
                return Arrays.asList("LONG_TEXT");
            case TYPE_RANGED_VALUE:
                return Arrays.asList("VALUE", "MIN_VALUE", "MAX_VALUE");
            case TYPE_SMALL_IMAGE:
                return Arrays.asList("SMALL_IMAGE", "IMAGE_STYLE");
            default:
                // Types other than these four throw here, though the wearable library also defines
                // further types, such as empty, no-data, icon and large-image ones.
                throw new IllegalArgumentException("Unsupported complication type " + type);
        }
    }

    private static List<String> optional(int type) {
        switch (type) {
            case TYPE_SHORT_TEXT:
                return Arrays.asList("SHORT_TITLE", "ICON", "TAP_ACTION");
            case TYPE_LONG_TEXT:
                return Arrays.asList("LONG_TITLE", "ICON", "SMALL_IMAGE", "IMAGE_STYLE", "TAP_ACTION");
            case TYPE_RANGED_VALUE:
                return Arrays.asList("SHORT_TEXT", "SHORT_TITLE", "ICON", "TAP_ACTION");
            default:
                return Arrays.asList("SMALL_IMAGE_BURN_IN_PROTECTION", "TAP_ACTION");
        }
    }

    /** Throws unless the type allows the field. */
    public static void a(String field, int type) {
        if (!required(type).contains(field) && !optional(type).contains(field)) {
            throw new IllegalStateException("Field " + field + " is not supported for type " + type);
        }
    }

    public int getType() {
        return type;
    }

    public ComplicationText getShortText() {
        return fields.getParcelable("SHORT_TEXT");
    }

    public ComplicationText getLongText() {
        return fields.getParcelable("LONG_TEXT");
    }

    public Icon getIcon() {
        return fields.getParcelable("ICON");
    }

    public Icon getSmallImage() {
        return fields.getParcelable("SMALL_IMAGE");
    }

    public PendingIntent getTapAction() {
        return fields.getParcelable("TAP_ACTION");
    }

    /** The builder by field name. */
    public static class b_2 {
        /** the type */
        public final int a;
        /** the fields */
        public final Bundle b = new Bundle();

        public b_2(int type) {
            required(type);
            a = type;
        }

        /** a field of the data */
        public b_2 a(String field, Parcelable value) {
            ComplicationData.a(field, a);
            // A null value is stored under the key here and then counts as present for the
            // required-field check in a(); the wearable library's builder removes the field on
            // null instead.
            b.putParcelable(field, value);
            return this;
        }

        /** build: throws when a field that the type requires is missing */
        public ComplicationData a() {
            for (String field : required(a)) {
                if (!b.containsKey(field)) {
                    throw new IllegalStateException("Field " + field + " is required for type " + a);
                }
            }
            return new ComplicationData(a, b);
        }
    }

    /** The builder with a setter for each field. */
    public static final class Builder extends b_2 {

        public Builder(int type) {
            super(type);
        }

        private Builder number(String field, float value) {
            ComplicationData.a(field, a);
            b.putFloat(field, value);
            return this;
        }

        public Builder setShortText(ComplicationText text) {
            a("SHORT_TEXT", text);
            return this;
        }

        public Builder setLongTitle(ComplicationText title) {
            a("LONG_TITLE", title);
            return this;
        }

        public Builder setLongText(ComplicationText text) {
            a("LONG_TEXT", text);
            return this;
        }

        public Builder setIcon(Icon icon) {
            a("ICON", icon);
            return this;
        }

        public Builder setTapAction(PendingIntent action) {
            a("TAP_ACTION", action);
            return this;
        }

        public Builder setValue(float value) {
            return number("VALUE", value);
        }

        public Builder setMinValue(float value) {
            return number("MIN_VALUE", value);
        }

        public Builder setMaxValue(float value) {
            return number("MAX_VALUE", value);
        }

        public ComplicationData build() {
            return a();
        }
    }
}
