package prirono.session;

import prirono.IntSink;

/** Listener for the status codes of the pull session.
 * we use this to fire a progress event to the OSA user.
 */
public class SessionStateListener implements IntSink {
	final StreamSession session;

	SessionStateListener(StreamSession streamSession) {
		this.session=streamSession;
	}

	@Override
	public void write(int code) {
		if (code==1000){
	    	StreamSession.setPendingProgress(session,false);
		} else {
	    	StreamSession.setPendingProgress(session,true);
		}
	    StreamSession.fireProgress(session,code);
	}
}
