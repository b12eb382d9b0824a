package app.map;

import app.util.AppUtils;

/**
 * Diplomatic states, each tied to a fixed integer code used when parcelled. The codes come in
 * ranges: 0–9 for the proposal/agreement pairs and war, 50s for sea states, 100s for self states,
 * and 200 for all.
 */
public enum DiplomacyState {
    dsNeutralAnonymous(0),
    dsNeutralSet(1),

    dsPropositionPact(2),
    dsPact(3),

    dsPropositionPeace(4),
    dsPeace(5),

    dsPropositionAlliance(6),
    dsAlliance(7),

    dsDeclarationWar(8),
    dsWar(9),

    dsNeutralSeaBasic(50),
    dsNeutralSeaWithPort(51),
    dsNeutralSeaWithoutPort(52),

    dsSelfA(100),
    dsSelfB(101),

    dsAll(200);

    private int value;

    DiplomacyState(int value) {
        this.value = value;
    }

    /**
     * Linear search by code; an unknown code returns null, which callers reading from a parcel
     * store as-is.
     */
    public static DiplomacyState fromValue(int value) {
        DiplomacyState[] states = DiplomacyState.values();
        for (DiplomacyState state : states) {
            if (state.getValue() == value) {
                return state;
            }
        }

        return null;
    }

    public int getValue() {
        return value;
    }
    /**
     * Prints the numeric code, not the constant name.
     */
    public String toString() {return AppUtils.intToString(value);}
}
