package app.country;

/**
 * One lc row, a step of a match's round: province prId moved from link fromMcId to link toMcId.
 * prCode, fromCode and toCode (the co_code of each link's country) are joined values the DAO does
 * not write back.
 */
public class Localization extends Entity {

	/**
	 * maId and round place the step in a match; within a round, a lower _id means an earlier step.
	 */
	private long maId;
	private int round;
	private long prId;
	/**
	 * fromMcId is the holder before the step; the rollback restores the earliest such link.
	 */
	private long fromMcId;
	private long toMcId;
	/**
	 * These three are filled only when reading; insert takes its values from the String array
	 * instead.
	 */
	private String prCode;
	private String fromCode;
	private String toCode;

	public Localization() {}

	public long getMaId() {
		return maId;
	}

	public int getRound() {
		return round;
	}

	public long getPrId() {
		return prId;
	}

	public long getFromMcId() {
		return fromMcId;
	}

	public long getToMcId() {
		return toMcId;
	}

	public String getPrCode() {
		return prCode;
	}

	public String getFromCode() {
		return fromCode;
	}

	public String getToCode() {
		return toCode;
	}

	public void setMaId(long maId) {
		this.maId = maId;
	}

	public void setRound(int round) {
		this.round = round;
	}

	public void setPrId(long prId) {
		this.prId = prId;
	}

	public void setFromMcId(long fromMcId) {
		this.fromMcId = fromMcId;
	}

	public void setToMcId(long toMcId) {
		this.toMcId = toMcId;
	}

	public void setPrCode(String prCode) {
		this.prCode = prCode;
	}

	public void setFromCode(String fromCode) {
		this.fromCode = fromCode;
	}

	public void setToCode(String toCode) {
		this.toCode = toCode;
	}
}
