package prirono.session;

import prirono.client.ProtocolConstants;
import prirono.util.xml.XmlNode;

/**
 * A media player registered by the app: the client picks one of these with selplayertype, naming
 * it by playerId.
 */
public final class PlayerInfo {
	public final String playerId;
	public final String version;
	public final String variant;
	/** How the player takes stream signals ("url", "cue" or "id3"). */
	public final String type;
	public final boolean reportBuffering;
	public final boolean reportDropped;

	public PlayerInfo(String playerId, String version, String variant, String type, boolean reportBuffering, boolean reportDropped) {
		this.playerId = playerId;
		this.version = version;
		this.variant = variant;
		this.type = type;
		this.reportBuffering = reportBuffering;
		this.reportDropped = reportDropped;
	}

	/** The child of the playertype message that describes this player. */
	public XmlNode toNode() {
		XmlNode node = new XmlNode("player").setAttribute(ProtocolConstants.PULL2_PLAYERTYPE_ID, playerId);
		if (version != null) node.setAttribute("version", version);
		if (variant != null) node.setAttribute(ProtocolConstants.PULL2_VARIANT, variant);
		if (type != null)
			node.addChild(new XmlNode(ProtocolConstants.PULL2_PLAYERTYPE_STREAMSIGNALS).setAttribute(type, "true"));
		return node;
	}
}
