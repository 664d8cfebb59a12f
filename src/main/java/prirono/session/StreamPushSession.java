/*
 * Push-side StreamSession that builds a PushSession2 from its origin path, file id, file name and
 * two parameter maps each time a channel is attached, then starts it. It sets itself as the
 * problem listener, and any problem without the normal id makes it call retryNewSession. Push
 * status requests are answered based on the pusher's status.
 */
package prirono.session;

import prirono.collections.util.HashMap;
import prirono.osa2.listeners.ProblemListener;
import prirono.osa2.listeners.PushStatusListener;

public final class StreamPushSession extends StreamSession implements ProblemListener {
	private PushSession2 pushSession;
	/**
	 * putParam writes to sessionParams; putOptionParam writes to extraParams.
	 */
	private final prirono.collections.util.HashMap sessionParams = new HashMap();
	private final prirono.collections.util.HashMap extraParams = new HashMap();

	protected final StreamPusher pusher;
	protected final String originPath;
	protected final String fileId;
	protected final String fileName;

	protected StreamPushSession(StreamSystem system, String originPath, String fileId, String fileName, StreamPusher pusher) {
		super("push",system,pusher);
		this.pusher = pusher;
		this.originPath = originPath;
		this.fileId = fileId;
		this.fileName = fileName;
		this.problemListener=this;
		log("Created new StreamPusher for "+originPath+". (internal id count "+id+")",15,"stmpu");
	}

	protected void putParam(String key, String value){
		sessionParams.put(key, value);
	}

	@Override
	public void gotProblem(Problem p) {
		// A problem with the normal id ends here without a retry.
		if (!p.hasProblemId("normal")) {
			log("Got non-normal problem "+p+", so we call initializeNoBusyLoop(). ",5,"stmpu");
			retryNewSession();
		}

	}

	protected void requestPushStatus(PushStatusListener listener) {
		// Statuses 1 and 2 query the server with a BCC setup request; all others answer at once
		// with an error. Until attachSession has created pushSession, they also answer with an error.
		switch(pusher.getStatus()){
		case 0: listener.gotPushStatus("error", "StreamPusher object not started. ");break;
		case 1:
		case 2:{
			if (pushSession == null) { listener.gotPushStatus("error", "StreamPusher session not attached yet. "); break; }
			// The answer arrives through BccSetupCallback, which gets this session, the fresh
			// status set and the listener.
			prirono.client.StatusSet poc = new prirono.client.StatusSet();		BccSetupCallback bccs = new BccSetupCallback(this, poc, listener);
			pushSession.playOrRecreate(poc, true, "BCC Setup", bccs);break;}
		case 5: listener.gotPushStatus("error", "StreamPusher object has been closed. ");break;
		default: listener.gotPushStatus("error", "StreamPusher status unknown. ");
		}
	}

	@Override
	protected void reportPendingProgress() {}

	protected void putOptionParam(String key, String value) {
		extraParams.put(key,value);
	}

	@Override
	protected void attachSession(prirono.client.XmlChannel ld) {
		// A new PushSession2 replaces any earlier one in pushSession. getPullSession then returns
		// it, which is what SessionClosedTask compares against the closed session.
		this.pushSession = new PushSession2(this.component, ld, this.originPath, this.sessionParams, this.fileId, this.fileName, this.extraParams);
		attachPullSession(this.pushSession);
		this.pushSession.start();
	}

	@Override
	protected ProtocolSession getPullSession() {
		return this.pushSession;
	}
}
