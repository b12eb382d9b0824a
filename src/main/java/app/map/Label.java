/*
 * Pairs a numeric code with display text and carries both through a Parcel, the long first and the
 * string second.
 */
package app.map;

import android.os.Parcel;
import android.os.Parcelable;

/*
Map Labels
*/
public class Label implements Parcelable {
	
	private long code;
	private String text;
	
	public String getText(){return this.text;}
	public long getCode(){return this.code;}
    public int describeContents(){ return 0; }
    public String toString(){return this.text;}
    
    public Label(long code, String text){
    	
    	this.code = code;
    	this.text = text;
	}
	
    public static final Parcelable.Creator<Label> CREATOR
        = new Parcelable.Creator<Label>(){
    
    	    public Label createFromParcel(Parcel in) {
        	    return new Label(in);
    	    }
    
            public Label[] newArray(int size) {
        	    return new Label[size];
            }
    };
    	
	public void writeToParcel(Parcel out, int flags){
		out.writeLong(this.code);
    	out.writeString(this.text);
    }
    
    /**
     * If a read fails, the remaining fields keep their defaults: 0 for code and null for text.
     */
    private Label(Parcel in){
    	
    	try{
    	this.code = in.readLong();
    	this.text = in.readString();
    	}
    	catch(Exception x){}
    }
}
