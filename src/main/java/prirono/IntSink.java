package prirono;

/**
 * Receives int values, such as port numbers or permille values.
 */
public interface IntSink {
	public void write(int value);
}
