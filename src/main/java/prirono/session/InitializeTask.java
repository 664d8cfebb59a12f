/*
 * Runnable that, when run, logs the request and starts a new session on the owner's player, with
 * that player's autoStart flag set to the task's getInfo value.
 */
package prirono.session;

public class InitializeTask implements Runnable  {
	final StreamManager owner;
	private final boolean getInfo;

	@Override
	public void run() {
	   StreamManager.playerOf( owner ).log( "User called initialize. with getInfo: " + getInfo, 15, StreamManager.logTagOf( owner ));
	   // autoStart is set before makeNewSession, so initialization sees the getInfo choice.
	   StreamManager.playerOf( owner ).autoStart = getInfo;
	   StreamManager.playerOf( owner ).makeNewSession();
	}

	InitializeTask(StreamManager owner, boolean getInfo) {
		this.owner = owner;
		this.getInfo = getInfo;
	}
}
