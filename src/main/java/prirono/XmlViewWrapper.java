package prirono;

import prirono.util.xml.XmlNodeView;

public final class XmlViewWrapper implements XmlConfig {
	private final XmlNodeView view;

	@Override
	public Handle createDriver(SyncTsComponent request, DriverSettings settings) {
		return ClosingResult.INSTANCE;
	}

	@Override
	public XmlNodeView getView() {
		return view;
	}

	public XmlViewWrapper(XmlNodeView v) {
		this.view = v;
	}
}
