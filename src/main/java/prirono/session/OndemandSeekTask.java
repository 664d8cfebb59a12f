/*
 * Runnable that logs an on-demand seek request and then asks the owner's player to begin play at
 * the stored position, passing the byte 4 with it.
 */
package prirono.session;

public class OndemandSeekTask implements Runnable{
	final StreamManager owner;
	private final long position;	
	
	@Override
	public void run() {
		StreamManager.playerOf( owner ).log( "playOndemandTimePosition(" + position + ") called", 15, StreamManager.logTagOf( owner ));
		StreamManager.playerOf( owner ).beginPlay( (byte) 4, position);
	}

	OndemandSeekTask(StreamManager owner, long position) {
		this.owner = owner;
		this.position = position;
	}
}
