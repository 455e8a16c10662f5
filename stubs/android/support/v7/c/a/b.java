package android.support.v7.c.a;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for the support library's drawer-arrow drawable: a white bar that narrows as the
 * drawer opens (progress 0 closed, 1 open).
 */
public final class b extends Drawable {
    private final Paint paint = new Paint();
    private float progress;

    public b() {
        paint.setColor(0xFFFFFFFF);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        // One bar narrows to half width at progress 1; the support library's drawable instead
        // morphs three bars into an arrow.
        float width = getBounds().width() * (1f - progress / 2f);
        canvas.drawRect(getBounds().left, getBounds().top, getBounds().left + width, getBounds().bottom, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return 48;
    }

    @Override
    public int getIntrinsicHeight() {
        return 48;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
