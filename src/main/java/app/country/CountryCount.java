package app.country;

/**
 * One row of a match's country ranking (PcDao.getCountryCounts "1021"): a country and how many
 * provinces its link holds.
 */
public class CountryCount {

	private long countryId;
	private String code;
	private String customCode;
	private String resName;
	private int count;

	/**
	 * Fields stay null or 0 until their setters are called.
	 */
	public CountryCount() {}

	public String getCode() {
		return code;
	}

	public int getCount() {
		return count;
	}

	public String getCustomCode() {
		return customCode;
	}

	public void setCountryId(long countryId) {
		this.countryId = countryId;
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
