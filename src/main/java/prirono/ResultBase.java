package prirono;

/**
 * A final result with a status code and its scope; it belongs to no component.
 */
public abstract class ResultBase implements Handle {
	protected int code;
	protected Object scope;

	public SyncTsComponent getRequest() {
		return null;
	}

	@Override
	public void onClose() {
	}
}
