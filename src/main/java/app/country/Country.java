/*
 * Holds one row of the co table plus values used only for display. CountryDao fills the eighteen
 * stored fields from a cursor through the setters and reads them back through the getters for
 * insert and update, while the id lives in the field inherited from Entity. Order, title, alias,
 * subtitle and the two drawables have no column, so they are lost between a save and a load and
 * must be set again after each query.
 */
package app.country;

import android.graphics.drawable.Drawable;

public class Country extends Entity {
    /**
     * Stored in co_code, which is UNIQUE and NOT NULL; findByCode matches on it and toString
     * returns it.
     */
    private String code;

    /**
     * Stored in co_mode; query filter 04 matches it, and filters 07 and 08 keep only rows whose
     * mode is 3 and type is 0.
     */
    private int mode;

    private String resName;

    private int type;

    private int resFlag;

    /**
     * co_custom_name has a unique index, so two countries cannot share a custom name, including
     * the default empty string; query filter 05 matches it.
     */
    private String customName;

    private String customFlag;

    private String customColor;

    /**
     * co_custom_code is also unique-indexed and is matched by query filter 06.
     */
    private String customCode;

    private String neighbors;

    private String provinceCentral;

    private int continent;

    /**
     * The only column that allows NULL; loadFlag skips rows where it is NULL. The setter and
     * getter hand over the same array object, so changing its bytes changes this country's flag.
     */
    private byte[] flagFile;

    /**
     * Neither the full constructor nor CountryDao sets this field, so it stays 0 unless setOrder
     * is called.
     */
    private int order;

    private String capital;

    /**
     * Filled from the constructor parameter elCapital and stored in co_name_capital.
     */
    private String nameCapital;

    private String title;

    private String alias;

    /**
     * flagDrawable, flagIcon, title, subtitle and alias are never written by CountryDao; the full
     * constructor sets all of them but title.
     */
    private Drawable flagDrawable;

    private Drawable flagIcon;

    private String subtitle;

    private String drawFlagName;

    /**
     * Stored in ma_id, which defaults to 0 and exists on an upgraded database only after the
     * oldVersion <= 5 step.
     */
    private long maId;

    private int status;

    public Country() {
    }

    public void setNameCapital(final String nameCapital) {
        this.nameCapital = nameCapital;
    }

    public void setCode(final String code) {
        this.code = code;
    }

    public void setContinent(final int continent) {
        this.continent = continent;
    }

    public void setCustomCode(final String customCode) {
        this.customCode = customCode;
    }

    public void setCustomColor(final String customColor) {
        this.customColor = customColor;
    }

    public void setCustomFlag(final String customFlag) {
        this.customFlag = customFlag;
    }

    public void setCustomName(final String customName) {
        this.customName = customName;
    }

    public void setOrder(final int order) {
        this.order = order;
    }

    public void setFlagFile(final byte[] flagFile) {
        this.flagFile = flagFile;
    }

    public void setMode(final int mode) {
        this.mode = mode;
    }

    public void setNeighbors(final String neighbors) {
        this.neighbors = neighbors;
    }

    public void setProvinceCentral(final String provinceCentral) {
        this.provinceCentral = provinceCentral;
    }

    public void setDrawFlagName(final String drawFlagName) {
        this.drawFlagName = drawFlagName;
    }

    public void setResFlag(final int resFlag) {
        this.resFlag = resFlag;
    }

    public void setResName(final String resName) {
        this.resName = resName;
    }

    public void setStatus(final int status) {
        this.status = status;
    }

    public void setType(final int type) {
        this.type = type;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public void setFlagDrawable(final Drawable flagDrawable) {
        this.flagDrawable = flagDrawable;
    }

    public void setFlagIcon(final Drawable flagIcon) {
        this.flagIcon = flagIcon;
    }

    public void setAlias(final String alias) {
        this.alias = alias;
    }

    public void setSubtitle(final String subtitle) {
        this.subtitle = subtitle;
    }

    public void setMaId(final long maId) {
        this.maId = maId;
    }

    public String getCapital() {
        return capital;
    }

    public String getNameCapital() {
        return nameCapital;
    }

    public String getCode() {
        return code;
    }

    public int getContinent() {
        return continent;
    }

    public String getCustomCode() {
        return customCode;
    }

    public String getCustomColor() {
        return customColor;
    }

    public String getCustomFlag() {
        return customFlag;
    }

    public String getCustomName() {
        return customName;
    }

    public int getOrder() {
        return order;
    }

    public byte[] getFlagFile() {
        return flagFile;
    }

    public int getMode() {
        return mode;
    }

    public String getNeighbors() {
        return neighbors;
    }

    public String getProvinceCentral() {
        return provinceCentral;
    }

    public String getDrawFlagName() {
        return drawFlagName;
    }

    public int getResFlag() {
        return resFlag;
    }

    public String getResName() {
        return resName;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    /**
     * Returns code alone, so on a Country made with the no-argument constructor toString returns
     * null until setCode runs.
     */
    @Override
    public String toString() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public Drawable getFlagDrawable() {
        return flagDrawable;
    }

    public Drawable getFlagIcon() {
        return flagIcon;
    }

    public String getAlias() {
        return alias;
    }

    public long getMaId() {
        return maId;
    }

    public void setCapital(final String capital) {
        this.capital = capital;
    }

    /**
     * Sets every field except order and title; id goes to the field inherited from Entity, and
     * elCapital becomes nameCapital. The parameter order differs from the column order in
     * CountryDao, so positional calls must follow this list.
     */
    public Country(final long id, final String code, final int mode, final String resName,
            final int type,
            final int resFlag, final String customName, final String customFlag,
            final String customColor,
            final String customCode, final String neighbors,
            final String provinceCentral, final int continent,
            final byte[] flagFile, final String capital,
            final String elCapital, final String alias,
            final Drawable flagDrawable,
            final Drawable flagIcon,
            final String subtitle,
            final String drawFlagName,
            final long maId,
            final int status) {
        super();
        this.id = id;
        this.code = code;
        this.mode = mode;
        this.resName = resName;
        this.type = type;
        this.resFlag = resFlag;
        this.customName = customName;
        this.customFlag = customFlag;
        this.customColor = customColor;
        this.customCode = customCode;
        this.neighbors = neighbors;
        this.provinceCentral = provinceCentral;
        this.continent = continent;
        this.flagFile = flagFile;
        this.capital = capital;
        this.nameCapital = elCapital;
        this.alias = alias;
        this.flagDrawable = flagDrawable;
        this.flagIcon = flagIcon;
        this.subtitle = subtitle;
        this.drawFlagName = drawFlagName;
        this.maId = maId;
        this.status = status;
    }
}
