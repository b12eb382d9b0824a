/*
 * Holds one mc link row together with columns copied from the ma and co rows it joins to, as
 * LinkDao.query fills them. LinkDao writes back only the id, maId and coId; the other fields are
 * only read from the joins.
 */
package app.country;

public class LinkEntity extends Entity {

	private long maId;
	private long coId;
	private String maName;
	private String coCode;
	private String coResName;
	private int coMode;
	private int coResFlag;
	private String coCustomFlag;
	private int coType;
	private int coContinent;
	/**
	 * LinkDao.query does not fill this field, and insert and update do not store it.
	 */
	private String label;

	public String getCoCode() {
		return coCode;
	}

	public int getCoContinent() {
		return coContinent;
	}

	public String getCoCustomFlag() {
		return coCustomFlag;
	}

	public long getCoId() {
		return coId;
	}

	public int getCoMode() {
		return coMode;
	}

	public int getCoResFlag() {
		return coResFlag;
	}

	public int getCoType() {
		return coType;
	}

	public String getLabel() {
		return label;
	}

	public long getMaId() {
		return maId;
	}

	public void setCoCode(String coCode) {
		this.coCode = coCode;
	}

	public void setCoContinent(int coContinent) {
		this.coContinent = coContinent;
	}

	public void setCoCustomFlag(String coCustomFlag) {
		this.coCustomFlag = coCustomFlag;
	}

	public void setCoId(long coId) {
		this.coId = coId;
	}

	public void setCoMode(int coMode) {
		this.coMode = coMode;
	}

	public void setCoResFlag(int coResFlag) {
		this.coResFlag = coResFlag;
	}

	public void setCoResName(String coResName) {
		this.coResName = coResName;
	}

	public void setCoType(int coType) {
		this.coType = coType;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setMaId(long maId) {
		this.maId = maId;
	}

	public void setMaName(String maName) {
		this.maName = maName;
	}

	public LinkEntity() {
		super();
	}

	/**
	 * Sets every field directly, including the id field inherited from Entity. LinkDao.query
	 * instead uses the no-argument constructor and setters.
	 */
	public LinkEntity(long id, long maId, long coId, String maName, String coCode, String coResName, int coMode, int coResFlag, String coCustomFlag, int coType, int coContinent, String label) {
		this.id = id;
		this.maId = maId;
		this.coId = coId;
		this.maName = maName;
		this.coCode = coCode;
		this.coResName = coResName;
		this.coMode = coMode;
		this.coResFlag = coResFlag;
		this.coCustomFlag = coCustomFlag;
		this.coType = coType;
		this.coContinent = coContinent;
		this.label = label;
	}
}
