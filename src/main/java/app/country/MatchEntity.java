/*
 * Holds one ma row as MatchDao reads and writes it, plus code and level, which MatchDao neither
 * selects nor stores.
 */
package app.country;

public class MatchEntity extends Entity {

	private String name;
	private int type;
	private long dti;
	private long identyf;
	private int mode;
	private int round;
	private int status;
	/**
	 * code is not a column of ma as MatchSchema creates it; only setCode and the nine-argument
	 * constructor set it.
	 */
	private int code;
	private int level;

	public long getDti() {
		return dti;
	}

	public int getLevel() {
		return level;
	}

	public int getCode() {
		return code;
	}

	public long getIdentyf() {
		return identyf;
	}

	public int getMode() {
		return mode;
	}

	public String getName() {
		return name;
	}

	public int getRound() {
		return round;
	}

	public int getStatus() {
		return status;
	}

	public int getType() {
		return type;
	}

	public void setDti(long dti) {
		this.dti = dti;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setIdentyf(long identyf) {
		this.identyf = identyf;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRound(int round) {
		this.round = round;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setType(int type) {
		this.type = type;
	}

	public MatchEntity() {
		super();
	}

	/**
	 * Sets every field except level, which stays 0 until setLevel is called.
	 */
	public MatchEntity(long id, String name, int type, long dti, long identyf, int mode, int round, int status, int code) {
		super();
		this.id = id;
		this.name = name;
		this.type = type;
		this.dti = dti;
		this.identyf = identyf;
		this.mode = mode;
		this.round = round;
		this.status = status;
		this.code = code;
	}
}
