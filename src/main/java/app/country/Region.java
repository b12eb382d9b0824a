/*
 * Carries a province together with values taken from its country. Region only holds data and has
 * no database code of its own; its id sits in the field inherited from Entity. Nothing links the
 * country fields to a Country object, so they keep whatever values were set, even if that country
 * changes later.
 */
package app.country;

import android.graphics.drawable.Drawable;

/**
 * A province: a row of the pr table with the columns of its country that ProvinceDao joins in, plus
 * display fields (title, row index, country name and drawables) that are never stored.
 */
public class Region extends Entity {
    /**
     * Read by getIndex and by toString: an index of 4 gives "=4".
     */
    private int index;

    /**
     * The constructor does not take title or index, so they stay null and 0 until the setters run.
     */
    private String title;

    private String code;

    /**
     * Holds the _id of the owning co row, matching the pr.co_id foreign key.
     */
    private long countryId;

    /**
     * Mirrors pr_mode, which is NOT NULL and has no default.
     */
    private int mode;

    /**
     * name and customName mirror the separate pr_name and pr_custom_name columns, and both columns
     * default to an empty string.
     */
    private String name;

    /**
     * Comes from pr_continent; Region has no field for the country's own continent.
     */
    private int continent;

    private String customName;

    /**
     * countryCode through countryCustomFlag hold values of co columns of the owning country, while
     * countryName matches no co column of that name.
     */
    private String countryCode;

    private String countryResName;

    private int countryType;

    private int countryResFlag;

    private String countryCustomName;

    private String countryCustomFlag;

    private String countryName;

    /**
     * icon and banner exist only for display and have no pr column.
     */
    private Drawable icon;

    private Drawable banner;

    public Region() {
    }

    public void setCountryType(final int countryType) {
        this.countryType = countryType;
    }

    public void setIcon(final Drawable icon) {
        this.icon = icon;
    }

    public void setBanner(final Drawable banner) {
        this.banner = banner;
    }

    public void setCode(final String code) {
        this.code = code;
    }

    public void setContinent(final int continent) {
        this.continent = continent;
    }

    public void setCustomName(final String customName) {
        this.customName = customName;
    }

    public void setIndex(final int index) {
        this.index = index;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public void setMode(final int mode) {
        this.mode = mode;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryCustomFlag() {
        return countryCustomFlag;
    }

    public String getCountryCustomName() {
        return countryCustomName;
    }

    public String getCountryName() {
        return countryName;
    }

    public long getCountryId() {
        return countryId;
    }

    public int getCountryResFlag() {
        return countryResFlag;
    }

    public String getCountryResName() {
        return countryResName;
    }

    public int getCountryType() {
        return countryType;
    }

    public Drawable getIcon() {
        return icon;
    }

    public Drawable getBanner() {
        return banner;
    }

    public String getCode() {
        return code;
    }

    public int getContinent() {
        return continent;
    }

    public String getCustomName() {
        return customName;
    }

    public int getIndex() {
        return index;
    }

    public String getTitle() {
        return title;
    }

    public int getMode() {
        return mode;
    }

    public String getName() {
        return name;
    }

    public void setCountryCode(final String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCountryCustomFlag(final String countryCustomFlag) {
        this.countryCustomFlag = countryCustomFlag;
    }

    public void setCountryCustomName(final String countryCustomName) {
        this.countryCustomName = countryCustomName;
    }

    public void setCountryName(final String countryName) {
        this.countryName = countryName;
    }

    public void setCountryId(final long countryId) {
        this.countryId = countryId;
    }

    public void setCountryResFlag(final int countryResFlag) {
        this.countryResFlag = countryResFlag;
    }

    public void setCountryResName(final String countryResName) {
        this.countryResName = countryResName;
    }

    /**
     * Returns "=" followed by index, for example "=0" when setIndex was never called.
     */
    @Override
    public String toString() {
        return "=" + index;
    }

    /**
     * Sets every field except title and index, which need their setters afterwards.
     */
    public Region(final long id, final String code, final long countryId,
            final int mode, final String name,
            final int continent, final String customName, final String countryCode,
            final String countryResName,
            final int countryType, final int countryResFlag, final String countryCustomName,
            final String countryCustomFlag,
            final String countryName, Drawable icon, Drawable banner) {
        super();
        // id is the field inherited from Entity.
        this.id = id;
        this.code = code;
        this.countryId = countryId;
        this.mode = mode;
        this.name = name;
        this.continent = continent;
        this.customName = customName;
        this.countryCode = countryCode;
        this.countryResName = countryResName;
        this.countryType = countryType;
        this.countryResFlag = countryResFlag;
        this.countryCustomName = countryCustomName;
        this.countryCustomFlag = countryCustomFlag;
        this.countryName = countryName;
        this.icon = icon;
        this.banner = banner;
    }
}
