/*
 * Tests TextWrapper under Robolectric's native graphics. A canvas subclass counts drawText calls
 * instead of drawing. The test checks that drawing twice repeats every laid-out line, and that a
 * 300-line text draws a fixed number of lines.
 */
package eu.valriza.game.southamericamap;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextWrapperTest {

    private static class CountingCanvas extends Canvas {
        int lines;

        CountingCanvas() {
            super(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            // Text, position and paint are ignored, so only the number of calls is checked.
            lines++;
        }
    }

    @Test
    public void everyDrawShowsAllTheLinesAndALongTextStopsAtTheLastLineThatFits() {
        Paint paint = new Paint();
        paint.setTextSize(10);
        TextWrapper wrapper = new TextWrapper(paint);
        wrapper.layout("one\ntwo\nthree", 1000, 1000);
        CountingCanvas canvas = new CountingCanvas();
        wrapper.draw(canvas, 0, 0);
        wrapper.draw(canvas, 0, 0);
        // Three lines drawn twice give 3 × 2 = 6, so a draw leaves the layout intact for the next
        // one.
        assertEquals(6, canvas.lines);

        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 300; i++) text.append("a\n");
        wrapper.layout(text.toString(), 1000, Integer.MAX_VALUE);
        canvas = new CountingCanvas();
        wrapper.draw(canvas, 0, 0);
        // 300 one-letter lines with unbounded height still give 256 calls, not 300.
        assertEquals(256, canvas.lines);
    }
}
