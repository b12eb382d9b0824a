/*
 * Holds int values in public static fields that are not final, so they are not compile-time
 * constants. They cannot serve as switch case labels, and any assignment changes the value for
 * every reader. The letter-named fields hold literal numbers, and the rest copy the R.id entry of
 * the same name when the class is initialized. The class is abstract, so it cannot be
 * instantiated.
 */
package eu.valriza.game.southamericamap;

public abstract class IdIds {
    /**
     * The literal names run a–z, then A–Z, then the same letters with suffix 0, 1 and 2, and their
     * values rise in exactly that order, ending at id_B2 as the largest. The declaration order
     * differs, grouping each letter with its suffixed forms.
     */
    public static int id_A = 2131296382;

    public static int id_A0 = 2131296562;

    public static int id_A1 = 2131296708;

    public static int id_A2 = 2131297073;

    public static int id_B = 2131296383;

    public static int id_B0 = 2131296563;

    public static int id_B1 = 2131296709;

    public static int id_B2 = 2131297092;

    public static int id_C = 2131296384;

    public static int id_C0 = 2131296564;

    public static int id_C1 = 2131296710;

    public static int id_D = 2131296385;

    public static int id_D0 = 2131296565;

    public static int id_D1 = 2131296717;

    public static int id_E = 2131296387;

    public static int id_E0 = 2131296567;

    public static int id_E1 = 2131296720;

    public static int id_F = 2131296390;

    public static int id_F0 = 2131296568;

    public static int id_F1 = 2131296721;

    public static int id_G = 2131296396;

    public static int id_G0 = 2131296569;

    public static int id_G1 = 2131296722;

    public static int id_H = 2131296397;

    public static int id_H0 = 2131296570;

    public static int id_H1 = 2131296732;

    public static int id_I = 2131296400;

    public static int id_I0 = 2131296571;

    public static int id_I1 = 2131296733;

    public static int id_J = 2131296401;

    public static int id_J0 = 2131296573;

    public static int id_J1 = 2131296734;

    public static int id_K = 2131296402;

    public static int id_K0 = 2131296576;

    public static int id_K1 = 2131296735;

    public static int id_L = 2131296404;

    public static int id_L0 = 2131296578;

    public static int id_L1 = 2131296736;

    public static int id_M = 2131296406;

    public static int id_M0 = 2131296580;

    public static int id_M1 = 2131296738;

    public static int id_N = 2131296407;

    public static int id_N0 = 2131296586;

    public static int id_N1 = 2131296739;

    public static int id_O = 2131296411;

    public static int id_O0 = 2131296587;

    public static int id_O1 = 2131296741;

    public static int id_P = 2131296412;

    public static int id_P0 = 2131296589;

    public static int id_P1 = 2131296742;

    public static int id_Q = 2131296415;

    public static int id_Q0 = 2131296590;

    public static int id_Q1 = 2131296743;

    public static int id_R = 2131296416;

    public static int id_R0 = 2131296591;

    public static int id_R1 = 2131296751;

    public static int id_S = 2131296419;

    public static int id_S0 = 2131296602;

    public static int id_S1 = 2131296771;

    public static int id_T = 2131296421;

    public static int id_T0 = 2131296604;

    public static int id_T1 = 2131296773;

    public static int id_U = 2131296422;

    public static int id_U0 = 2131296624;

    public static int id_U1 = 2131296774;

    public static int id_V = 2131296423;

    public static int id_V0 = 2131296625;

    public static int id_V1 = 2131296775;

    public static int id_W = 2131296424;

    public static int id_W0 = 2131296626;

    public static int id_W1 = 2131296776;

    public static int id_X = 2131296425;

    public static int id_X0 = 2131296627;

    public static int id_X1 = 2131296778;

    public static int id_Y = 2131296426;

    public static int id_Y0 = 2131296628;

    public static int id_Y1 = 2131296779;

    public static int id_Z = 2131296428;

    public static int id_Z0 = 2131296629;

    public static int id_Z1 = 2131296780;

    public static int id_a = 2131296271;

    public static int id_a0 = 2131296431;

    public static int id_a1 = 2131296630;

    public static int id_a2 = 2131296781;

    public static int id_b = 2131296320;

    public static int id_b0 = 2131296435;

    public static int id_b1 = 2131296631;

    public static int id_b2 = 2131296782;

    public static int id_c = 2131296322;

    public static int id_c0 = 2131296439;

    public static int id_c1 = 2131296632;

    public static int id_c2 = 2131296783;

    public static int id_d = 2131296324;

    public static int id_d0 = 2131296440;

    public static int id_d1 = 2131296633;

    public static int id_d2 = 2131296793;

    public static int id_e = 2131296325;

    public static int id_e0 = 2131296475;

    public static int id_e1 = 2131296634;

    public static int id_e2 = 2131296794;

    public static int id_f = 2131296331;

    public static int id_f0 = 2131296501;

    public static int id_f1 = 2131296642;

    public static int id_f2 = 2131296796;

    public static int id_g = 2131296332;

    public static int id_g0 = 2131296502;

    public static int id_g1 = 2131296650;

    public static int id_g2 = 2131296804;

    public static int id_h = 2131296333;

    public static int id_h0 = 2131296503;

    public static int id_h1 = 2131296656;

    public static int id_h2 = 2131296805;

    public static int id_i = 2131296334;

    public static int id_i0 = 2131296505;

    public static int id_i1 = 2131296657;

    public static int id_i2 = 2131296807;

    public static int id_j = 2131296335;

    public static int id_j0 = 2131296506;

    public static int id_j1 = 2131296658;

    public static int id_j2 = 2131296808;

    public static int id_k = 2131296337;

    public static int id_k0 = 2131296507;

    public static int id_k1 = 2131296663;

    public static int id_k2 = 2131296809;

    public static int id_l = 2131296348;

    public static int id_l0 = 2131296508;

    public static int id_l1 = 2131296664;

    public static int id_l2 = 2131296810;

    public static int id_m = 2131296349;

    public static int id_m0 = 2131296509;

    public static int id_m1 = 2131296665;

    public static int id_m2 = 2131296889;

    public static int id_n = 2131296350;

    public static int id_n0 = 2131296510;

    public static int id_n1 = 2131296666;

    public static int id_n2 = 2131296890;

    public static int id_o = 2131296351;

    public static int id_o0 = 2131296548;

    public static int id_o1 = 2131296668;

    public static int id_o2 = 2131296891;

    public static int id_p = 2131296352;

    public static int id_p0 = 2131296550;

    public static int id_p1 = 2131296669;

    public static int id_p2 = 2131296892;

    public static int id_q = 2131296354;

    public static int id_q0 = 2131296552;

    public static int id_q1 = 2131296670;

    public static int id_q2 = 2131296893;

    public static int id_r = 2131296359;

    public static int id_r0 = 2131296553;

    public static int id_r1 = 2131296681;

    public static int id_r2 = 2131296894;

    public static int id_s = 2131296360;

    public static int id_s0 = 2131296554;

    public static int id_s1 = 2131296682;

    public static int id_s2 = 2131296895;

    public static int id_t = 2131296361;

    public static int id_t0 = 2131296555;

    public static int id_t1 = 2131296683;

    public static int id_t2 = 2131296896;

    public static int id_u = 2131296362;

    public static int id_u0 = 2131296556;

    public static int id_u1 = 2131296684;

    public static int id_u2 = 2131296897;

    public static int id_v = 2131296363;

    public static int id_v0 = 2131296557;

    public static int id_v1 = 2131296685;

    public static int id_v2 = 2131296898;

    public static int id_w = 2131296364;

    public static int id_w0 = 2131296558;

    public static int id_w1 = 2131296686;

    public static int id_w2 = 2131296899;

    public static int id_x = 2131296366;

    public static int id_x0 = 2131296559;

    public static int id_x1 = 2131296687;

    public static int id_x2 = 2131296900;

    public static int id_y = 2131296375;

    public static int id_y0 = 2131296560;

    public static int id_y1 = 2131296688;

    public static int id_y2 = 2131296901;

    public static int id_z = 2131296380;

    public static int id_z0 = 2131296561;

    public static int id_z1 = 2131296689;

    public static int id_z2 = 2131297072;

    /**
     * From here each field copies the R.id entry with the same name.
     */
    public static int action_fab = R.id.action_fab;

    public static int all_button = R.id.all_button;

    public static int buttonClear = R.id.buttonClear;

    public static int buttonResetPosition = R.id.buttonResetPosition;

    public static int buttonResetSort = R.id.buttonResetSort;

    public static int buttonSort = R.id.buttonSort;

    public static int buttonToggleFilter = R.id.buttonToggleFilter;

    public static int category_0 = R.id.category_0;

    public static int category_1 = R.id.category_1;

    public static int category_all = R.id.category_all;

    public static int category_group = R.id.category_group;

    public static int category_radio = R.id.category_radio;

    public static int clear_button = R.id.clear_button;

    public static int code_edit = R.id.code_edit;

    public static int color_label_1 = R.id.color_label_1;

    public static int color_label_2 = R.id.color_label_2;

    public static int color_label_3 = R.id.color_label_3;

    public static int color_label_4 = R.id.color_label_4;

    public static int color_preview = R.id.color_preview;

    public static int color_swatch_1 = R.id.color_swatch_1;

    public static int color_swatch_2 = R.id.color_swatch_2;

    public static int color_swatch_3 = R.id.color_swatch_3;

    public static int color_swatch_4 = R.id.color_swatch_4;

    public static int colors_layout = R.id.colors_layout;

    public static int count_label = R.id.count_label;

    public static int country_container = R.id.country_container;

    public static int country_flag = R.id.country_flag;

    public static int country_name = R.id.country_name;

    public static int country_subtitle = R.id.country_subtitle;

    public static int country_title = R.id.country_title;

    public static int country_value = R.id.country_value;

    public static int debugConfigFrame = R.id.debugConfigFrame;

    public static int debugConfigText = R.id.debugConfigText;

    public static int debugLevelFrame = R.id.debugLevelFrame;

    public static int debugLevelText = R.id.debugLevelText;

    public static int debugRefreshFrame = R.id.debugRefreshFrame;

    public static int debugResetFrame = R.id.debugResetFrame;

    public static int debugSend103And106Frame = R.id.debugSend103And106Frame;

    public static int debugSend107Frame = R.id.debugSend107Frame;

    public static int debugSend108Frame = R.id.debugSend108Frame;

    public static int debugSend109And110Frame = R.id.debugSend109And110Frame;

    public static int debugSend113Frame = R.id.debugSend113Frame;

    public static int debugStatusText = R.id.debugStatusText;

    public static int debugTimeText = R.id.debugTimeText;

    public static int delete_button = R.id.delete_button;

    public static int editSearch = R.id.editSearch;

    public static int emptyLayout = R.id.emptyLayout;

    public static int fabMenu = R.id.fabMenu;

    public static int filter_button = R.id.filter_button;

    public static int filter_panel = R.id.filter_panel;

    public static int flag_image = R.id.flag_image;

    public static int grid_image = R.id.grid_image;

    public static int grid_title = R.id.grid_title;

    public static int item_detail = R.id.item_detail;

    public static int item_image = R.id.item_image;

    public static int item_label = R.id.item_label;

    public static int item_title = R.id.item_title;

    public static int itemBadge = R.id.itemBadge;

    public static int itemContainer = R.id.itemContainer;

    public static int itemIcon = R.id.itemIcon;

    public static int itemName = R.id.itemName;

    public static int itemPrice = R.id.itemPrice;

    public static int itemSubtitle = R.id.itemSubtitle;

    public static int itemTitle = R.id.itemTitle;

    /**
     * The kind_ and value_ suffixes are the powers of two from 1 to 32, the same suffixes the
     * label_flag_ fields in StringIds use; value_ also has 0.
     */
    public static int kind_1 = R.id.kind_1;

    public static int kind_16 = R.id.kind_16;

    public static int kind_2 = R.id.kind_2;

    public static int kind_32 = R.id.kind_32;

    public static int kind_4 = R.id.kind_4;

    public static int kind_8 = R.id.kind_8;

    public static int kind_all = R.id.kind_all;

    public static int kind_group = R.id.kind_group;

    public static int list_container = R.id.list_container;

    public static int list_count = R.id.list_count;

    public static int list_date = R.id.list_date;

    public static int list_subtitle = R.id.list_subtitle;

    public static int list_title = R.id.list_title;

    public static int list_view = R.id.list_view;

    public static int listClearButton = R.id.listClearButton;

    public static int listCountText = R.id.listCountText;

    public static int listFilterButton = R.id.listFilterButton;

    public static int listFilterPanel = R.id.listFilterPanel;

    public static int listItems = R.id.listItems;

    public static int listLabel = R.id.listLabel;

    public static int listRegionButton = R.id.listRegionButton;

    public static int listResetButton = R.id.listResetButton;

    public static int listSearchButton = R.id.listSearchButton;

    public static int listSearchEdit = R.id.listSearchEdit;

    public static int listSortDistanceButton = R.id.listSortDistanceButton;

    public static int listSortNameButton = R.id.listSortNameButton;

    public static int listTitle = R.id.listTitle;

    public static int listview = R.id.listview;

    public static int map_container = R.id.map_container;

    public static int modeLabel = R.id.modeLabel;

    public static int modeSpinner = R.id.modeSpinner;

    public static int name_edit = R.id.name_edit;

    public static int nameInput = R.id.nameInput;

    public static int optionsLayout = R.id.optionsLayout;

    public static int pattern_spinner = R.id.pattern_spinner;

    public static int save_button = R.id.save_button;

    public static int saveButton = R.id.saveButton;

    public static int saveMapButton = R.id.saveMapButton;

    public static int saveMapName = R.id.saveMapName;

    /**
     * IdIds.saveMapTitle and StringIds.saveMapTitle share a name but read R.id and R.string
     * respectively, so every reference has to name its class.
     */
    public static int saveMapTitle = R.id.saveMapTitle;

    public static int search_button = R.id.search_button;

    public static int search_details = R.id.search_details;

    public static int search_edit = R.id.search_edit;

    public static int search_list = R.id.search_list;

    public static int search_name = R.id.search_name;

    public static int search_text = R.id.search_text;

    public static int search_toggle = R.id.search_toggle;

    public static int select_button = R.id.select_button;

    public static int selectButton = R.id.selectButton;

    public static int selectedText = R.id.selectedText;

    public static int sort_button = R.id.sort_button;

    public static int sort_layout = R.id.sort_layout;

    public static int sorted_list = R.id.sorted_list;

    public static int submit_button = R.id.submit_button;

    public static int tech_details_layout = R.id.tech_details_layout;

    public static int tech_info_label = R.id.tech_info_label;

    public static int tech_name_text = R.id.tech_name_text;

    public static int textCount = R.id.textCount;

    public static int title_text = R.id.title_text;

    public static int titleText = R.id.titleText;

    public static int type_group = R.id.type_group;

    public static int type_radio = R.id.type_radio;

    public static int typeLabel = R.id.typeLabel;

    public static int typeSpinner = R.id.typeSpinner;

    public static int units_label = R.id.units_label;

    public static int value_0 = R.id.value_0;

    public static int value_1 = R.id.value_1;

    public static int value_16 = R.id.value_16;

    public static int value_2 = R.id.value_2;

    public static int value_32 = R.id.value_32;

    public static int value_4 = R.id.value_4;

    public static int value_8 = R.id.value_8;

    public static int value_all = R.id.value_all;

    public static int value_group = R.id.value_group;

    public static int value_label = R.id.value_label;
}
