package prirono;

/**
 * An object with a numeric id and a value.
 */
public interface Keyed {
	/**
	 * The id is used as a status code by wrapKeyed.
	 */
	public int getId();

	public Object getValue();
}
