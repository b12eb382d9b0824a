package app.country;

/**
 * An event row with a message and a long time value; the id inherited from Entity is left to
 * the DAO.
 */
public class RegisterEvent extends Entity {

	private String message;
	private long dateTime;

	public RegisterEvent(String message, long dateTime) {
		super();
		this.message = message;
		this.dateTime = dateTime;
	}

	public long getDateTime() {
		return dateTime;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public String toString() {
		return "DB_06re_b_RegisterEvents{" +
				"re_msg='" + message + '\'' +
				", re_dti=" + dateTime +
				'}';
	}
}
