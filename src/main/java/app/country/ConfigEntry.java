/*
 * Holds one configuration row of the cf table: a name, a string value and two long timestamps, on
 * top of the id inherited from Entity. Instances are built empty and filled through setters, or
 * built in one step through the four-argument constructor.
 */
package app.country;

public class ConfigEntry extends Entity {

	private String name;
	private long dateInserted;
	private long dateUpdated;
	private String value;

	public ConfigEntry() {}

	public long getDateInserted() {
		return dateInserted;
	}

	public long getDateUpdated() {
		return dateUpdated;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public void setDateInserted(long dateInserted) {
		this.dateInserted = dateInserted;
	}

	public void setDateUpdated(long dateUpdated) {
		this.dateUpdated = dateUpdated;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		// Only name and value are printed; the two date fields and the id are left out.
		return "DB_07cf_b_Configuration{" +
				"cf_name='" + name + '\'' +
				", cf_value=" + value +
				'}';
	}

	/**
	 * The inherited id is not set here, so it keeps the Entity default.
	 */
	public ConfigEntry(String name, long dateInserted, long dateUpdated, String value) {
		this.name = name;
		this.dateInserted = dateInserted;
		this.dateUpdated = dateUpdated;
		this.value = value;
	}
}
