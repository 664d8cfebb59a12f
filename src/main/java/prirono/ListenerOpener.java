package prirono;

/**
 * Opens a listening port for each operation of the batch.
 */
public class ListenerOpener implements Runnable {
	@Override
	public void run() {
		// Every operation opens its own listener, and each call overwrites the batch's listener,
		// so only the last one remains set.
		for (int i = 0; i < OperationBatch.getOperations(component).length; i++) {
			Connector co = new Connector((Encodable) OperationBatch.getOperations(component)[i].getValue());
			Log2.log("opening listening ports to: " + co, 20, "hto");
			// The endpoint's host name is resolved through the batch's resolver.
			IpAddress ii = OperationBatch.getResolver(component).findAddress(OperationBatch.getOperations(component)[i].getKey().getHostName());
			PortListener lpw = new PortListener(component, new Encodable(ii, OperationBatch.getOperations(component)[i].getKey().getSuffix()));
			ConnectableSource listener = co.createWith(component.getRequest().getSocketContext(), lpw);
			OperationBatch.setListener(component, listener);
		}
	}

	ListenerOpener(OperationBatch component) {
		this.component = component;
	}

	final OperationBatch component;
}
