package prirono;

/**
 * The status of an operation.
 */
public interface StatusInfo {
	public boolean isOk();

	public boolean isFinished();

	public String getDescription();

	public Object getDetail();

	public int getStatusCode();

	public boolean isFailed();
}
