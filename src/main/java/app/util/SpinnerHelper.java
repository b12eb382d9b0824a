/*
 * Backs a Spinner with a fixed-size array of code/label items: setItem fills each slot,
 * selectItemById builds an ArrayAdapter over the array, attaches it and selects the matching
 * entry, and the getters read the spinner's current selection. Every slot must be filled before
 * selectItemById, whose loop reads each item's code.
 */
package app.util;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import eu.valriza.game.southamericamap.LayoutIds;

public class SpinnerHelper {
    private Spinner spinner;
    private SpinnerItem[] items = null;
    private Context context;

    public SpinnerHelper(Context lcontext, Spinner sp, int len) {
        context = lcontext;
        spinner = sp;
        items = new SpinnerItem[len];
    }

    /**
     * idx must lie between 0 and len - 1, or the array access throws.
     */
    public void setItem(int idx, String code, String label) {
        SpinnerItem item = new SpinnerItem(code, label);
        items[idx] = item;
    }

    public String getSelectedCode() {
        SpinnerItem item = (SpinnerItem)spinner.getSelectedItem();
        return (item != null) ? item.getCode() : "";
    }

    public String getSelectedLabel() {
        SpinnerItem item = (SpinnerItem)spinner.getSelectedItem();
        return (item != null) ? item.getLabel() : "";
    }

    public SpinnerItem[] getItems() {
        return items;
    }

    /**
     * Compares code_id with each item's code parsed by AppUtils.parseLong; when nothing matches,
     * index 0 stays selected.
     */
    public void selectItemById(long code_id) {
        // index selected item
        int selected = 0;
        // loop to find the right object
        for (int i = 0; i < items.length; i++) {
            // check if the selected object is the item
            if (code_id == AppUtils.parseLong(items[i].code)) {
                selected = i;
                break;
            }
        }
        // the found item will be selected, the first one by default
        ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<>(context, LayoutIds.spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setSelection(selected);
    }

    static public class SpinnerItem {
        final String code;
        final String label;

        SpinnerItem(String code, String label) {
            this.code = code;
            this.label = label;
        }

        public String getLabel() {
            return label;
        }

        public String getCode() {
            return code;
        }

        /**
         * ArrayAdapter shows each item's toString(), so the spinner displays the label while the
         * code stays hidden.
         */
        @Override
        public String toString() {
            return label;
        }
    }
}
