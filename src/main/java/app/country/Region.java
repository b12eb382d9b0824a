package app.country;

import android.graphics.drawable.Drawable;

/**
 * Holds display data for a region. None of its fields map to a table defined in this package.
 */
public class Region extends Entity {
    private int index;

    /**
     * The constructor does not take name or index, so they stay null and 0 until the setters run.
     */
    private String name;

    private String caption;

    private long ticks;

    private int kind;

    private String extra;

    private int column;

    private String group;

    private String detail;

    private String tag;

    private int position;

    private int count;

    private String summary;

    private String header;

    private String footer;

    private Drawable icon;

    private Drawable banner;

    public Region() {
    }

    public void setPosition(final int position) {
        this.position = position;
    }

    public void setIcon(final Drawable icon) {
        this.icon = icon;
    }

    public void setBanner(final Drawable banner) {
        this.banner = banner;
    }

    public void setCaption(final String caption) {
        this.caption = caption;
    }

    public void setColumn(final int column) {
        this.column = column;
    }

    public void setGroup(final String group) {
        this.group = group;
    }

    public void setIndex(final int index) {
        this.index = index;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setKind(final int kind) {
        this.kind = kind;
    }

    public void setExtra(final String extra) {
        this.extra = extra;
    }

    public String getDetail() {
        return detail;
    }

    public String getHeader() {
        return header;
    }

    public String getSummary() {
        return summary;
    }

    public String getFooter() {
        return footer;
    }

    public long getTicks() {
        return ticks;
    }

    public int getCount() {
        return count;
    }

    public String getTag() {
        return tag;
    }

    public int getPosition() {
        return position;
    }

    public Drawable getIcon() {
        return icon;
    }

    public Drawable getBanner() {
        return banner;
    }

    public String getCaption() {
        return caption;
    }

    public int getColumn() {
        return column;
    }

    public String getGroup() {
        return group;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public int getKind() {
        return kind;
    }

    public String getExtra() {
        return extra;
    }

    public void setDetail(final String detail) {
        this.detail = detail;
    }

    public void setHeader(final String header) {
        this.header = header;
    }

    public void setSummary(final String summary) {
        this.summary = summary;
    }

    public void setFooter(final String footer) {
        this.footer = footer;
    }

    public void setTicks(final long ticks) {
        this.ticks = ticks;
    }

    public void setCount(final int count) {
        this.count = count;
    }

    public void setTag(final String tag) {
        this.tag = tag;
    }

    /**
     * Shows only the index with an equals prefix, so index 4 prints as "=4".
     */
    @Override
    public String toString() {
        return "=" + index;
    }

    /**
     * Sets every field except name and index, which need their setters afterwards.
     */
    public Region(final long id, final String caption, final long ticks,
            final int kind, final String extra,
            final int column, final String group, final String detail,
            final String tag,
            final int position, final int count, final String summary,
            final String header,
            final String footer, Drawable icon, Drawable banner) {
        super();
        this.id = id;
        this.caption = caption;
        this.ticks = ticks;
        this.kind = kind;
        this.extra = extra;
        this.column = column;
        this.group = group;
        this.detail = detail;
        this.tag = tag;
        this.position = position;
        this.count = count;
        this.summary = summary;
        this.header = header;
        this.footer = footer;
        this.icon = icon;
        this.banner = banner;
    }
}
