/*
 * Holds literal ints and values copied from R.layout in public static fields that are not final.
 * The abstract class cannot be instantiated, and an assignment anywhere changes a value for all
 * readers.
 */
package eu.valriza.game.southamericamap;

public abstract class LayoutIds {
    /**
     * Declared first, but its value comes right after layout_z; the values rise from layout_a to
     * layout_z.
     */
    public static int layout_A = 2131492941;

    public static int layout_a = 2131492892;

    public static int layout_b = 2131492893;

    public static int layout_c = 2131492894;

    public static int layout_d = 2131492915;

    public static int layout_e = 2131492916;

    public static int layout_f = 2131492917;

    public static int layout_g = 2131492918;

    public static int layout_h = 2131492919;

    public static int layout_i = 2131492920;

    public static int layout_j = 2131492922;

    public static int layout_k = 2131492923;

    public static int layout_l = 2131492924;

    public static int layout_m = 2131492925;

    public static int layout_n = 2131492926;

    public static int layout_o = 2131492927;

    public static int layout_p = 2131492928;

    public static int layout_q = 2131492929;

    public static int layout_r = 2131492930;

    public static int layout_s = 2131492931;

    public static int layout_t = 2131492932;

    public static int layout_u = 2131492935;

    public static int layout_v = 2131492936;

    public static int layout_w = 2131492937;

    public static int layout_x = 2131492938;

    public static int layout_y = 2131492939;

    public static int layout_z = 2131492940;

    /**
     * From here each field reads an R.layout entry, mostly one with the same name.
     */
    public static int country_list_fragment = R.layout.country_list_fragment;

    public static int country_list_row = R.layout.country_list_row;

    /**
     * A few fields use camel case for snake-case entries: debugFragment, fragmentSaveMap,
     * listFragment, listRow and selectionForm.
     */
    public static int debugFragment = R.layout.debug_fragment;

    public static int fragment_list = R.layout.fragment_list;

    public static int fragment_map = R.layout.fragment_map;

    public static int fragmentSaveMap = R.layout.fragment_save_map;

    public static int listFragment = R.layout.list_fragment;

    public static int listRow = R.layout.list_row;

    public static int map_editor = R.layout.map_editor;

    public static int row_header = R.layout.row_header;

    public static int row_item = R.layout.row_item;

    public static int search_dialog = R.layout.search_dialog;

    public static int search_item = R.layout.search_item;

    public static int search_list_item = R.layout.search_list_item;

    public static int selectionForm = R.layout.selection_form;

    public static int sorted_dialog = R.layout.sorted_dialog;

    public static int spinner_item = R.layout.spinner_item;

    public static int text_item = R.layout.text_item;
}
