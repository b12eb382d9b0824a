package eu.valriza.game.southamericamap;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Wraps a string into lines that fit a given width and height and draws
 * them. Hard "\n" breaks are honored; otherwise lines are broken at spaces or
 * dashes where possible. Call {@link #layout(String, int, int)} before
 * {@link #draw(Canvas, int, int)}.
 */
public class TextWrapper {

    // fields

    private Rect bounds = new Rect();
    private String text = null;
    private Paint.FontMetricsInt fontMetrics = null;

    private Paint paint = null;

    private boolean truncated = false;

    private int height = 0;
    private static int MAX_LINES = 256;
    private int lineCount = 0;
    private int[] lineStarts = new int[MAX_LINES];
    private int[] lineEnds = new int[MAX_LINES];

    // creation

    /**
     * Creates a wrapper that measures and draws with the given paint.
     */
    public TextWrapper(Paint paint) {
        this.fontMetrics = paint.getFontMetricsInt();
        this.paint = paint;
    }

    // public

    /**
     * Draws the lines computed by the last layout, starting at x and y. When
     * the text was truncated, the last line ends with "...".
     */
    public void draw(Canvas c, int x, int y) {

        // Nothing is drawn after an empty layout or one where not even the first line fit.
        if (height == 0) {
            return;
        }
        int displacement = -fontMetrics.ascent;
        int spacing = fontMetrics.descent + fontMetrics.leading;
        // the index of the last line; lineCount stays for the next draw
        int lastLine = lineCount - 1;
        for (int line = 0; line <= lastLine; line++) {
            int xl = x;
            int by = y + displacement;

            String drawText;
            // The ellipsis replaces the last three chars only on lines longer than three chars.
            if (truncated && line == lastLine
                    && lineEnds[line] - lineStarts[line] > 3) {
                drawText = text.substring(lineStarts[line], lineEnds[line] - 3)
                        + "...";
            } else {
                drawText = text.substring(lineStarts[line], lineEnds[line]);
            }
            c.drawText(drawText, xl, by, paint);
            // Next baseline comes after descent plus leading below this one.
            y = by + spacing;
        }
    }

    /**
     * Breaks the text into lines no wider than maxColumns pixels, as long as
     * their total height stays within maxRows pixels.
     *
     * @return int the height of the laid out lines
     */
    public int layout(String s, int maxColumns, int maxRows) {
        this.lineCount = 0;
        this.height = 0;
        this.text = s;
        this.truncated = false;
        this.paint.getTextBounds("i", 0, 1, bounds);
        // Initial guess of chars per line from the width of "i"; a zero-width result divides by
        // zero.
        int columns = maxColumns / bounds.width();
        int len = s.length();
        if (len > 0) {
            int lineHeight = -fontMetrics.ascent + fontMetrics.descent;
            // Never guesses more columns than the text has chars.
            columns = columns > len ? len : columns;
            int start = 0;
            int end = columns;

            // calculate line breaks
            while (start < len) {
                // skip white space at the start of a line
                char c = s.charAt(start);
                if (c == '\n' || c == '\r' || c == '\t' || c == ' ') {
                    start++;
                    continue;
                }
                // shorten the line until it fits and holds no hard break
                int maxWordsInLine = end + 1;
                while (end < maxWordsInLine && end > start) {
                    int linebreak = s.indexOf("\n", start);
                    paint.getTextBounds(s, start, end, bounds);

                    if (!((linebreak < start || linebreak >= end) && bounds
                            .width() <= maxColumns)) {
                        maxWordsInLine = end;
                        end--;
                        if (linebreak < start || linebreak > end) {
                            int lastIndex = s.lastIndexOf(" ", end);
                            int dashIndex = s.lastIndexOf("-", end);
                            if (lastIndex > start
                                    && (dashIndex < start || lastIndex > dashIndex)) {
                                linebreak = lastIndex;
                            } else if (dashIndex > start) {
                                // otherwise break after a dash
                                linebreak = dashIndex;
                            }
                        }

                        // Breaks at the hard break, space or dash; the break char is kept in the
                        // line unless it is a newline or space.
                        if (linebreak >= start && linebreak <= end) {
                            maxWordsInLine = end + 1;
                            char ch = s.charAt(end);
                            end = linebreak;
                            if (!(ch == '\n' || ch == ' ')) {
                                end++;
                            }
                        }
                    } else {
                        break;
                    }
                }
                int skip = 0;

                if (start >= end) {
                    break;
                }
                if (end < len) {
                    char startChar = s.charAt(end - 1);
                    // A trailing newline or space is dropped from the stored line end.
                    skip = startChar == '\n' || startChar == ' ' ? 1 : 0;
                }

                // Stops with truncated set when the next line would exceed maxRows pixels.
                if (height + lineHeight > maxRows) {
                    truncated = true;
                    break;
                }
                lineStarts[lineCount] = start;
                lineEnds[lineCount] = end - skip;
                lineCount++;

                // lineCount can reach MAX_LINES only here; the arrays hold exactly 256 entries, so
                // no further line fits.
                if (lineCount >= MAX_LINES) {
                    truncated = true;
                    break;
                }

                // Increase height with spaces between rows
                if (height > 0) {
                    // Leading is added only between lines, e.g. 3 lines of 20 px with 2 px leading
                    // give 64 px.
                    height += fontMetrics.leading;
                }
                height += lineHeight;

                if (end >= len) {
                    break;
                }
                start = end;
                end = len;
            }
        }

        return height;
    }
}
