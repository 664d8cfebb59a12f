package prirono;

/**
 * Monitor that keeps an owner and a label; toString joins the owner's toString and the label with
 * a space.
 */
public class NamedMonitor extends Monitor {
	NamedMonitor(Object owner, String account) {
		this.target = owner;
		this.label = account;
	}

	@Override
	public String toString() {
		return target.toString()+" "+label;
	}

	private final Object target;
	private final String label;

}
