package app.country;

/**
 * Base for stored rows: id 0 marks an unsaved row, which the save methods insert, while any other
 * id is updated.
 */
public abstract class Entity {
	protected long id;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}
}
