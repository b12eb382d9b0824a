/*
 * Receives a colour picker dialog's open event and the old and new colour chosen in it.
 */
package eu.valriza.game.southamericamap.dialogs;

public interface DialogCallback {

    public void onSelect(ColorPickerDialog dialog, int oldColor, int newColor);

    public void onOpen(ColorPickerDialog dialog);

}
