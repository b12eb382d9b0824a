package app.data;

/**
 * One step of a round: a province code and two owner country codes. MapView.setItems gives the
 * province the original owner when a round goes forward and the local one when it goes back.
 */
public class CountryAlias {

    private String code;
    private String localName;
    private String originalName;

    /**
     * Order is province code, then local, then original owner; swapping the last two reverses
     * which way a round moves.
     */
    public CountryAlias(String code, String localName, String originalName) {
        this.code = code;
        this.localName = localName;
        this.originalName = originalName;
    }

    public String getCode() {
        return code;
    }

    public String getLocalName() {
        return localName;
    }

    public String getOriginalName() {
        return originalName;
    }
}
