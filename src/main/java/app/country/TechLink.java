package app.country;

/**
 * One row of a match's country ranking (PcDao.getCompanyCounts "1021"): a country and how many
 * provinces its link holds. Label, level and rank are the read names the map's ranking list
 * takes: the short custom code as the row text, the co_code as the key it matches countries by.
 */
public class TechLink {

	private long companyId;
	private String code;
	private String customCode;
	private String resName;
	private int count;

	public TechLink() {}

	public String getCode() {
		return code;
	}

	public int getCount() {
		return count;
	}

	public String getLabel() {
		return customCode;
	}

	public String getLevel() {
		return code;
	}

	public String getRank() {
		return code;
	}

	public int getState() {
		return count;
	}

	public void setCompanyId(long companyId) {
		this.companyId = companyId;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setCustomCode(String customCode) {
		this.customCode = customCode;
	}

	public void setResName(String resName) {
		this.resName = resName;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
