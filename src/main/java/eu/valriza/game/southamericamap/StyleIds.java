/*
 * Holds literal ints and values copied from R.string in public static fields that are not final,
 * so they are not compile-time constants and cannot be switch case labels. The class is abstract,
 * so it cannot be instantiated.
 */
package eu.valriza.game.southamericamap;

public abstract class StyleIds {
    /**
     * The literal names run a–z, A–Z, a0–z0, A0–Z0 and then a1–i1, and their values rise in that
     * same order. The declaration order differs, grouping each letter with its suffixed form.
     */
    public static int style_A = 2131755245;

    public static int style_A0 = 2131755664;

    public static int style_B = 2131755246;

    public static int style_B0 = 2131755668;

    public static int style_C = 2131755247;

    public static int style_C0 = 2131755671;

    public static int style_D = 2131755248;

    public static int style_D0 = 2131755672;

    public static int style_E = 2131755250;

    public static int style_E0 = 2131755673;

    public static int style_F = 2131755251;

    public static int style_F0 = 2131755674;

    public static int style_G = 2131755252;

    public static int style_G0 = 2131755675;

    public static int style_H = 2131755253;

    public static int style_H0 = 2131755676;

    public static int style_I = 2131755300;

    public static int style_I0 = 2131755677;

    public static int style_J = 2131755303;

    public static int style_J0 = 2131755678;

    public static int style_K = 2131755305;

    public static int style_K0 = 2131755679;

    public static int style_L = 2131755309;

    public static int style_L0 = 2131755680;

    public static int style_M = 2131755310;

    public static int style_M0 = 2131755681;

    public static int style_N = 2131755315;

    public static int style_N0 = 2131755684;

    public static int style_O = 2131755316;

    public static int style_O0 = 2131755685;

    public static int style_P = 2131755318;

    public static int style_P0 = 2131755686;

    public static int style_Q = 2131755319;

    public static int style_Q0 = 2131755687;

    public static int style_R = 2131755326;

    public static int style_R0 = 2131755688;

    public static int style_S = 2131755363;

    public static int style_S0 = 2131755689;

    public static int style_T = 2131755365;

    public static int style_T0 = 2131755690;

    public static int style_U = 2131755366;

    public static int style_U0 = 2131755691;

    public static int style_V = 2131755367;

    public static int style_V0 = 2131755692;

    public static int style_W = 2131755368;

    public static int style_W0 = 2131755693;

    public static int style_X = 2131755389;

    public static int style_X0 = 2131755694;

    public static int style_Y = 2131755392;

    public static int style_Y0 = 2131755695;

    public static int style_Z = 2131755393;

    public static int style_Z0 = 2131755696;

    public static int style_a = 2131755008;

    public static int style_a0 = 2131755394;

    public static int style_a1 = 2131755697;

    public static int style_b = 2131755041;

    public static int style_b0 = 2131755412;

    public static int style_b1 = 2131755709;

    public static int style_c = 2131755045;

    public static int style_c0 = 2131755413;

    public static int style_c1 = 2131755711;

    public static int style_d = 2131755047;

    public static int style_d0 = 2131755417;

    public static int style_d1 = 2131755715;

    public static int style_e = 2131755048;

    public static int style_e0 = 2131755419;

    public static int style_e1 = 2131755717;

    public static int style_f = 2131755049;

    public static int style_f0 = 2131755422;

    public static int style_f1 = 2131755718;

    public static int style_g = 2131755050;

    public static int style_g0 = 2131755464;

    public static int style_g1 = 2131755719;

    public static int style_h = 2131755051;

    public static int style_h0 = 2131755572;

    public static int style_h1 = 2131755720;

    public static int style_i = 2131755052;

    public static int style_i0 = 2131755573;

    public static int style_i1 = 2131755723;

    public static int style_j = 2131755053;

    public static int style_j0 = 2131755624;

    public static int style_k = 2131755054;

    public static int style_k0 = 2131755626;

    public static int style_l = 2131755055;

    public static int style_l0 = 2131755627;

    public static int style_m = 2131755056;

    public static int style_m0 = 2131755628;

    public static int style_n = 2131755063;

    public static int style_n0 = 2131755631;

    public static int style_o = 2131755064;

    public static int style_o0 = 2131755632;

    public static int style_p = 2131755065;

    public static int style_p0 = 2131755635;

    public static int style_q = 2131755067;

    public static int style_q0 = 2131755636;

    public static int style_r = 2131755101;

    public static int style_r0 = 2131755637;

    public static int style_s = 2131755104;

    public static int style_s0 = 2131755638;

    public static int style_t = 2131755164;

    public static int style_t0 = 2131755639;

    public static int style_u = 2131755165;

    public static int style_u0 = 2131755655;

    public static int style_v = 2131755166;

    public static int style_v0 = 2131755656;

    public static int style_w = 2131755216;

    public static int style_w0 = 2131755658;

    public static int style_x = 2131755239;

    public static int style_x0 = 2131755660;

    public static int style_y = 2131755241;

    public static int style_y0 = 2131755661;

    public static int style_z = 2131755244;

    public static int style_z0 = 2131755663;

    /**
     * Every field from here reads R.string under its own name. StringIds holds other R.string
     * copies, so finding a given string may mean checking both classes.
     */
    public static int creating_data = R.string.creating_data;

    public static int all_regions = R.string.all_regions;

    public static int allRegionsLabel = R.string.allRegionsLabel;

    public static int arrowDown = R.string.arrowDown;

    public static int arrowUp = R.string.arrowUp;


    public static int app_name = R.string.app_name;

    public static int cancel = R.string.cancel;

    public static int chooseTitle = R.string.chooseTitle;

    public static int code_duplicate = R.string.code_duplicate;

    public static int code_title = R.string.code_title;

    public static int collapse_marker = R.string.collapse_marker;

    public static int color_1 = R.string.color_1;

    public static int color_2 = R.string.color_2;

    public static int color_3 = R.string.color_3;

    public static int color_4 = R.string.color_4;

    public static int contact_email = R.string.contact_email;

    public static int context_menu_title = R.string.context_menu_title;

    public static int updating_data = R.string.updating_data;

    public static int default_pattern = R.string.default_pattern;

    public static int descriptionError = R.string.descriptionError;

    public static int details_collapsed = R.string.details_collapsed;

    public static int details_expanded = R.string.details_expanded;

    public static int details_label = R.string.details_label;

    public static int distanceLabel = R.string.distanceLabel;

    public static int duplicateName = R.string.duplicateName;


    public static int editor_subtitle = R.string.editor_subtitle;

    public static int editor_title = R.string.editor_title;

    public static int emptyNameMessage = R.string.emptyNameMessage;

    public static int error_empty = R.string.error_empty;

    public static int error_exists = R.string.error_exists;

    public static int error_invalid = R.string.error_invalid;

    public static int error_title = R.string.error_title;

    public static int errorEmpty = R.string.errorEmpty;

    public static int errorExists = R.string.errorExists;

    public static int errorMissing = R.string.errorMissing;

    public static int errorTitle = R.string.errorTitle;

    public static int expand_marker = R.string.expand_marker;


    public static int fileError = R.string.fileError;

    public static int filter_label = R.string.filter_label;

    public static int filterLabel = R.string.filterLabel;

    public static int flag_format = R.string.flag_format;

    public static int formSubtitle = R.string.formSubtitle;

    public static int formTitle = R.string.formTitle;


    public static int image_error_invalid = R.string.image_error_invalid;

    public static int image_error_other = R.string.image_error_other;

    public static int image_error_range = R.string.image_error_range;

    public static int imageTooLarge = R.string.imageTooLarge;

    public static int LABEL_ALT_ONE = R.string.LABEL_ALT_ONE;

    public static int LABEL_ALT_TWO = R.string.LABEL_ALT_TWO;

    public static int LABEL_CONFIRM = R.string.LABEL_CONFIRM;

    public static int LABEL_COUNTER = R.string.LABEL_COUNTER;

    public static int LABEL_DEFAULT = R.string.LABEL_DEFAULT;

    public static int label_filter = R.string.label_filter;

    public static int LABEL_HARBOR_ROLE = R.string.LABEL_HARBOR_ROLE;

    public static int label_name = R.string.label_name;

    public static int LABEL_PROGRESS = R.string.LABEL_PROGRESS;

    public static int LABEL_ROUTE_A = R.string.LABEL_ROUTE_A;

    public static int LABEL_ROUTE_B = R.string.LABEL_ROUTE_B;

    public static int LABEL_STATE_ONE = R.string.LABEL_STATE_ONE;

    public static int LABEL_STATE_ZERO = R.string.LABEL_STATE_ZERO;

    public static int LABEL_TRADE = R.string.LABEL_TRADE;

    public static int LABEL_TRADE_ALT = R.string.LABEL_TRADE_ALT;

    public static int LABEL_TURN_END = R.string.LABEL_TURN_END;

    public static int LABEL_TURN_PREFIX = R.string.LABEL_TURN_PREFIX;

    public static int LABEL_TURN_SUFFIX = R.string.LABEL_TURN_SUFFIX;

    public static int LABEL_TUTORIAL_A = R.string.LABEL_TUTORIAL_A;

    public static int LABEL_TUTORIAL_B = R.string.LABEL_TUTORIAL_B;

    public static int LABEL_TUTORIAL_C = R.string.LABEL_TUTORIAL_C;

    public static int LABEL_TUTORIAL_D = R.string.LABEL_TUTORIAL_D;

    public static int LABEL_TUTORIAL_E = R.string.LABEL_TUTORIAL_E;

    public static int LABEL_TUTORIAL_F = R.string.LABEL_TUTORIAL_F;

    public static int LABEL_TUTORIAL_TITLE_1 = R.string.LABEL_TUTORIAL_TITLE_1;

    public static int LABEL_TUTORIAL_TITLE_2 = R.string.LABEL_TUTORIAL_TITLE_2;

    public static int LABEL_UNIT_PREFIX = R.string.LABEL_UNIT_PREFIX;

    public static int loadingText = R.string.loadingText;

    public static int marker_down = R.string.marker_down;

    public static int marker_up = R.string.marker_up;

    public static int menu_details = R.string.menu_details;

    public static int menu_national_flag = R.string.menu_national_flag;

    public static int menu_open = R.string.menu_open;

    public static int menu_pdf = R.string.menu_pdf;

    public static int menu_select = R.string.menu_select;

    public static int menu_view1 = R.string.menu_view1;

    public static int menu_view2 = R.string.menu_view2;

    public static int menu_view3 = R.string.menu_view3;

    public static int menuEdit = R.string.menuEdit;

    public static int menuOpen = R.string.menuOpen;

    public static int modeField = R.string.modeField;

    public static int later = R.string.later;

    public static int name_duplicate = R.string.name_duplicate;

    public static int name_title = R.string.name_title;

    public static int nameError = R.string.nameError;

    public static int nameField = R.string.nameField;

    public static int nameLabel = R.string.nameLabel;

    public static int no_thanks = R.string.no_thanks;

    public static int ok = R.string.ok;


    public static int unknown_string = R.string.unknown_string;

    public static int send_report = R.string.send_report;

    public static int rate_url_prefix = R.string.rate_url_prefix;

    public static int rate_web_url_prefix = R.string.rate_web_url_prefix;

    public static int regionList = R.string.regionList;

    public static int saveMapTitle = R.string.saveMapTitle;

    public static int search_title = R.string.search_title;

    public static int selectPrompt = R.string.selectPrompt;

    public static int sort_collapsed = R.string.sort_collapsed;

    public static int sort_expanded = R.string.sort_expanded;

    public static int sort_label = R.string.sort_label;

    public static int sort_settings = R.string.sort_settings;

    public static int sorted_title = R.string.sorted_title;

    public static int stopText = R.string.stopText;

    public static int rate_message = R.string.rate_message;

    public static int title_prefix = R.string.title_prefix;

    public static int title_suffix = R.string.title_suffix;

    public static int titleMain = R.string.titleMain;

    public static int titleSub = R.string.titleSub;

    public static int typeField = R.string.typeField;

    public static int rate_title = R.string.rate_title;

    public static int units_count = R.string.units_count;

    public static int units_title = R.string.units_title;

    public static int UPDATING_DEFAULT = R.string.UPDATING_DEFAULT;

    public static int UPDATING_LOCALIZED = R.string.UPDATING_LOCALIZED;

    public static int url_more_apps = R.string.url_more_apps;

    public static int url_privacy_policy = R.string.url_privacy_policy;

    public static int url_website = R.string.url_website;

    public static int warning_change = R.string.warning_change;

    public static int default_game = R.string.default_game;
}
