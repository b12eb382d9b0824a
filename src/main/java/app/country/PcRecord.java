/*
 * Carries one pc row (its mc id, pr id and saved mc id) plus the pr_code and co_code that
 * PcDao.queryRecords reads from joined tables. PcDao's insertRecord and updateRecord write back
 * only the three ids.
 */
package app.country;

public class PcRecord extends Entity {

	private long mcId;
	private long prId;
	private long savedMcId;
	private String prCode;
	private String coCode;

	public PcRecord() {}

	public String getCoCode() {
		return coCode;
	}

	public long getMcId() {
		return mcId;
	}

	public long getSavedMcId() {
		return savedMcId;
	}

	public String getPrCode() {
		return prCode;
	}

	public long getPrId() {
		return prId;
	}

	public void setCoCode(String coCode) {
		this.coCode = coCode;
	}

	public void setMcId(long mcId) {
		this.mcId = mcId;
	}

	public void setSavedMcId(long savedMcId) {
		this.savedMcId = savedMcId;
	}

	public void setPrCode(String prCode) {
		this.prCode = prCode;
	}

	public void setPrId(long prId) {
		this.prId = prId;
	}

	/**
	 * Sets the inherited id directly, unlike the no-argument constructor, which leaves it at the
	 * Entity default.
	 */
	public PcRecord(long id, long mcId, long prId, long savedMcId, String prCode, String coCode) {
		this.id = id;
		this.mcId = mcId;
		this.prId = prId;
		this.savedMcId = savedMcId;
		this.prCode = prCode;
		this.coCode = coCode;
	}
}
