/*
 * Text view that paints a five-glyph rating strip under its own text. The glyphs are drawn once in
 * light grey, then redrawn in the accent colour, clipped to the rated fraction of their width.
 * setRating maps a 0–5 rating onto that fraction.
 */
package rezept.des.tages.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import rezept.des.tages.R;

public class StarBar extends TextView {
    /**
     * Fraction of the strip to fill, 0 to 1, not the 0–5 rating.
     */
    float rating = 0.5f;
    DisplayMetrics displayMetrics = new DisplayMetrics();
    Rect textBounds = new Rect();
    Paint paint;
    int starColor = getContext().getResources().getColor(R.color.blue);

    public StarBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(displayMetrics);
        paint = new Paint();
        paint.setTextAlign(Paint.Align.LEFT);
        // 12 scaled by screen density, e.g. 24 px at density 2.
        paint.setTextSize(displayMetrics.density * 12);
        paint.setColor(starColor);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = "\u2605\u2605\u2605\u2605\u2605";
        paint.getTextBounds(text, 0, text.length(), textBounds);
        // Left gravity starts the strip at x=0; otherwise it is centred horizontally. y places the
        // baseline so the glyph bounds sit centred vertically.
        int x = ((getGravity() & Gravity.LEFT) == Gravity.LEFT)
                ? 0
                : (getWidth() - textBounds.width()) / 2;
        int y = (getHeight() + textBounds.height()) / 2;
        paint.setColor(Color.LTGRAY);
        canvas.drawText(text, x, y, paint);
        canvas.save(Canvas.CLIP_SAVE_FLAG);
        // Example: strip width 100, x=20, rating 3.5 (stored as 0.7) clips at 90, so 70 px of the
        // strip show in colour.
        canvas.clipRect(0, 0, x + textBounds.width() * rating, getHeight());
        paint.setColor(starColor);
        canvas.drawText(text, x, y, paint);
        canvas.restore();
        // Called last so the view's own text is drawn over the stars.
        super.onDraw(canvas);
    }

    public void setRating (float rating) {
        // Values outside 0–5 give a fraction outside 0–1, and above 5 the whole strip is coloured.
        // postInvalidate may be called from threads other than the UI thread.
        this.rating = rating / 5.0f;
        postInvalidate();
    }
}
