/*
 * Auto-detecting decoder that copies another decoder's state and stores each delegate it reports
 * as the owner's source.
 */
package prirono.util;

public class DecoderBridge extends AutoDetectDecoder {

	final SourceReader owner;

	@Override 
	protected void onDelegate(CharDecoder enc) {
		owner.source = enc;
	}
	DecoderBridge(SourceReader owner, AutoDetectDecoder other) {
		super(other);
		this.owner = owner;
  }
}
