/*
 * Carries one ID3 text frame, with its encoding byte and append flag, to the player of a
 * StreamManager. When run, it logs and then passes the stored fields unchanged to gotId3TextFrame.
 */
package prirono.session;

public class AddId3FrameTask implements Runnable {
	final StreamManager controller;
	private final String frameName;
	private final byte[] frameData;
	private final byte frameEncoding;
	private final boolean append;

	@Override
	public void run() {
		StreamManager.playerOf(controller).log("Adding ID3 TextFrame",15, StreamManager.logTagOf(controller));
		StreamManager.playerOf(controller).gotId3TextFrame(this.frameName, this.frameData, this.frameEncoding, this.append);
	}

	AddId3FrameTask(StreamManager manager, String frameName, byte[] frameData, byte frameEncoding, boolean append) {
		this.controller = manager;
		this.frameName = frameName;
		this.frameData = frameData;
		this.frameEncoding = frameEncoding;
		this.append = append;
	}
}
