package eu.valriza.game.southamericamap;

/**
 * Integer resource identifiers of the style type. Upper-case, lower-case and digit-suffixed names
 * each occupy different ranges and skip values, so alphabetical field order does not match numeric
 * order. The fields are mutable statics, so they must be read at use rather than copied early if
 * anything may reassign them.
 */
public abstract class StyleIds {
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
}
