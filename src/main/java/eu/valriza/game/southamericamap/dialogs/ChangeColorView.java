/*
 * Draws a saturation and brightness square for one hue. A vertical white-to-black gradient is
 * multiplied with a horizontal gradient from white to the fully saturated hue. The top-left corner
 * is therefore white, the top-right is the pure hue, and the bottom edge is black. setHue changes
 * only hsv[0] and redraws the square.
 */
package eu.valriza.game.southamericamap.dialogs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class ChangeColorView extends View {
    final float[] hsv = {1, 1, 1};  // hue, saturation, value
    Shader shader;  // Saturation/Luminosity shader
    Paint p;  // To reduce object creation in onDraw

    public ChangeColorView(Context ctx, AttributeSet attrs) {
        this(ctx, attrs, 0);
        initLayer();
    }

    public ChangeColorView(Context ctx, AttributeSet attrs, int defStyle) {
        super(ctx, attrs, defStyle);
        initLayer();
    }

    void initLayer() {
        // Software layer for the composed shader
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The vertical gradient is built once, on the first draw, from the height measured then.
        if (p == null) {
            p = new Paint();
            shader = new LinearGradient(0, 0, 0, getMeasuredHeight(),
                    0xFFFFFFFF, 0xFF000000, Shader.TileMode.CLAMP);
        }
        int rgb = Color.HSVToColor(hsv);
        // Rebuilt on each draw because the hue may have changed. For hsv {0, 1, 1}, rgb is
        // 0xFFFF0000, so the gradient runs from white to red.
        Shader shader1 = new LinearGradient(0, 0, getMeasuredWidth(), 0, 0xFFFFFFFF, rgb, Shader.TileMode.CLAMP);
        // MULTIPLY multiplies each channel. At the bottom the black factor gives black for any
        // hue, and at the top the white factor leaves the horizontal colour unchanged.
        ComposeShader shader2 = new ComposeShader(shader, shader1,
                PorterDuff.Mode.MULTIPLY);
        p.setShader(shader2);
        canvas.drawRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), p);
    }

    /** Sets the hue of the palette and redraws it */
    void setHue(float hue) {
        hsv[0] = hue;
        invalidate();
    }
}
