/*
 * Builds the picker dialog from the colour passed to newInstance. That colour is split into hue,
 * saturation and value in the shared hsv array. Touches on the hue strip write hsv[0], and touches
 * on the square write hsv[1] and hsv[2]. After each touch the new-colour swatch is repainted from
 * the array. setListener has to be called before the dialog is created, or neither onOpen nor
 * onSelect fires and OK just closes.
 */
package eu.valriza.game.southamericamap.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import eu.valriza.game.southamericamap.R;

/**
 * Colour picker: a hue strip beside the saturation/value square (ChangeColorView), the old and the
 * new colour, OK and Cancel. OK hands the slot id given to setListener and the new colour to
 * DialogCallback.onSelect.
 */
public class ColorPickerDialog extends DialogFragment {

    private static final String KEY_COLOR = "color";

    /**
     * Hue in degrees from 0 to 360, then saturation and value, each from 0 to 1. This array is the
     * only state shared by the touch handlers, the swatch and OK.
     */
    private final float[] hsv = new float[3];
    private DialogCallback listener;
    /**
     * Passed back unchanged to onSelect, so one listener can tell apart several colour slots.
     */
    private int slotId;
    private View newColorView;

    public static ColorPickerDialog newInstance(int color) {
        ColorPickerDialog dialog = new ColorPickerDialog();
        Bundle args = new Bundle();
        args.putInt(KEY_COLOR, color);
        dialog.setArguments(args);
        return dialog;
    }

    public void setListener(DialogCallback listener, int slotId) {
        this.listener = listener;
        this.slotId = slotId;
    }

    /**
     * Color.HSVToColor with no alpha argument always gives a fully opaque colour.
     */
    private int currentColor() {
        return Color.HSVToColor(hsv);
    }

    @NonNull
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireArguments throws when the fragment was not made through newInstance.
        int oldColor = requireArguments().getInt(KEY_COLOR);
        Color.colorToHSV(oldColor, hsv);

        // No parent is given because the AlertDialog builder takes the layout as its own content
        // view.
        View layout = requireActivity().getLayoutInflater().inflate(R.layout.color_picker_dialog, null);
        final ChangeColorView square = layout.findViewById(R.id.picker_square);
        View hueStrip = layout.findViewById(R.id.picker_hue);
        newColorView = layout.findViewById(R.id.picker_new);
        layout.findViewById(R.id.picker_old).setBackgroundColor(oldColor);
        // The square needs the starting hue before its first drawing.
        square.setHue(hsv[0]);
        newColorView.setBackgroundColor(currentColor());

        // Hue runs from 0 at the top to 360 at the bottom.
        int[] hues = new int[7];
        // Seven stops at 0, 60, 120 and so on up to 360 degrees. The last stop is red again, so
        // the strip's ends match the 0 and 360 that the touch handler maps them to.
        for (int i = 0; i < hues.length; i++) {
            hues[i] = Color.HSVToColor(new float[] {i * 60f, 1f, 1f});
        }
        hueStrip.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, hues));

        // A touch at y 150 on a 300 px strip gives hue 0.5 * 360 = 180. Returning true consumes
        // the down event, so the moves of a drag keep arriving.
        hueStrip.setOnTouchListener((v, event) -> {
            hsv[0] = 360f * fraction(event.getY(), v.getHeight());
            square.setHue(hsv[0]);
            return showNewColor();
        });
        // Saturation grows to the right, value falls downwards.
        square.setOnTouchListener((v, event) -> {
            // A touch at x 50 on a 200 px square gives saturation 0.25. A touch below the bottom
            // edge is clamped to 1, so value is 0.
            hsv[1] = fraction(event.getX(), v.getWidth());
            hsv[2] = 1f - fraction(event.getY(), v.getHeight());
            return showNewColor();
        });

        // onOpen runs while the dialog is being built, before it is returned or shown.
        if (listener != null) {
            listener.onOpen(this);
        }
        return new AlertDialog.Builder(requireActivity())
                .setView(layout)
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    if (listener != null) {
                        // Reports the colour held in hsv at the moment OK is pressed, not the
                        // colour the dialog opened with.
                        listener.onSelect(this, slotId, currentColor());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    /**
     * Shared by both touch handlers. Its true result is what they return, which consumes the
     * event.
     */
    private boolean showNewColor() {
        newColorView.setBackgroundColor(currentColor());
        return true;
    }

    /**
     * Clamps position/size to 0..1. For example, -20 gives 0 and 450 of 300 gives 1. A size of 0,
     * as before layout, would give infinity or NaN, which the clamp does not catch, so it returns
     * 0 instead.
     */
    private static float fraction(float position, int size) {
        if (size <= 0) {
            return 0f;
        }
        return Math.max(0f, Math.min(1f, position / size));
    }
}
