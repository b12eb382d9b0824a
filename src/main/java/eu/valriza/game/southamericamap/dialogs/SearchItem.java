package eu.valriza.game.southamericamap.dialogs;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * The Class SearchItem.
 */
public class SearchItem {

    /** The id. */
    private long id;
    
    /** The name. */
    private String name;
    
    /** The title. */
    private String title;
    
    /** The detail. */
    private String detail;
    
    /** The value. */
    private long value;
    
    /** The kind. */
    private int kind;
    
    /** The level. */
    private int level; 
    
    /** The description. */
    private String description;
    
    /** The code. */
    private int code;
    
    /** The icon. */
    private Drawable icon; 

    /** The icon2. */
    private Drawable icon2; 

    /**
     * Gets the name.
     * 
     * @return the name
     */
    public String getName(){
    	return name;
    }

    /**
     * Gets the code.
     * 
     * @return the code
     */
    public int getCode(){
    	return code;
    }

    /**
     * Gets the detail.
     * 
     * @return the detail
     */
    public String getDetail(){
    	return detail;
    }
    
    /**
     * Gets the value.
     * 
     * @return the value
     */
    public long getValue(){
    	return value;
    }

    /**
     * Gets the description.
     * 
     * @return the description
     */
    public String  getDescription(){
    	return description;
    }
    
    /**
     * Gets the level.
     * 
     * @return the level
     */
    public int  getLevel(){
    	return level;
    }
    
    /**
     * Gets the icon.
     * 
     * @return the icon
     */
    public Drawable  getIcon(){
    	return icon;
    }

    /**
     * Gets the icon2.
     * 
     * @return the icon2
     */
    public Drawable  getIcon2(){
    	return icon2;
    }
    
    /**
     * Gets the title.
     * 
     * @return the title
     */
    public String getTitle(){
    	return title;
    }
  
    /**
     * Gets the id.
     * 
     * @return the id
     */
    public long getId(){
    	return id;
    }

    /**
     * Gets the kind.
     * 
     * @return the kind
     */
    public int getKind(){
    	return kind;
    }
    
    /**
     * Sets the icon.
     * 
     * @param icon the new icon
     */
    public void setIcon( Drawable icon){
    	this.icon = icon;
    }

    /**
     * Sets the icon2.
     * 
     * @param icon the new icon2
     */
    public void setIcon2( Drawable icon){
    	this.icon2 = icon;
    }
    
    /**
     * To string.
     * 
     * @return the string
     */
    public String toString(){
    	// Returns the title so that default list rendering and debugging show the display text.
    	return getTitle();
    }

	/**
	 * Instantiates a new search item.
	 * 
	 * @param id the id
	 * @param name the name
	 * @param title the title
	 * @param detail the detail
	 * @param value the value
	 * @param kind the kind
	 * @param level the level
	 * @param description the description
	 * @param code the code
	 */
	public SearchItem(
			long id, 
			String name, 
			String title,
			String detail,
			long value, 
			int kind, 
			int level,
			String description, 
			int code) {
    	this.id = id;
        this.name = name;
        this.title = title;
        this.detail = detail;
        this.value = value;
        this.kind = kind;
        this.level = level;
        this.description = description;
        this.code = code;
        // Icons start empty, and the row adapter loads them on demand when either one is null.
        this.icon = null;  
        this.icon2 = null;  
    }

	/**
	 * Instantiates a new search item.
	 * 
	 * @param parcel the parcel
	 */
	private SearchItem(
			Parcel parcel) {
        // A read failure leaves the remaining fields at their defaults instead of throwing; the
        // read order must match the write order.
        try{
	    	this.id = parcel.readLong();
	        this.name = parcel.readString();
	        this.title = parcel.readString();
	        this.detail = parcel.readString();
	        this.value = parcel.readLong();
	        this.kind = parcel.readInt();
	        this.level = parcel.readInt();
	        this.description = parcel.readString();
	        this.code = parcel.readInt();
        }catch( Exception ex){
        }
    }
 
    /**
     * Creator for the parcel constructor; this class does not implement Parcelable itself.
     */
    public static final Parcelable.Creator<SearchItem> CREATOR = 
            new Parcelable.Creator<SearchItem>() {
	            public SearchItem createFromParcel( Parcel in) {
	                return new SearchItem( in);
	            }
	
	            public SearchItem[] newArray( int size) {
	                return new SearchItem[size];
	            }
        };

}
