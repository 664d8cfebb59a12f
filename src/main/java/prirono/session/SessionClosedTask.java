/*
 * Reacts to a closed protocol session on behalf of a StreamSession. It does nothing once the owner
 * is shut down, or when the closed session is no longer the owner's current pull session. With a
 * session factory, a null problem or one with the retry item leads to a new session if the owner
 * needs one, and otherwise sets status 0. A non-retry problem sets status 0 and is passed to the
 * user.
 */
package prirono.session;

import prirono.client.problem.Problem;

public class SessionClosedTask implements Runnable {
	final StreamSession owner;
	private final ProtocolSession session;

	@Override
	public void run() {
		StreamSystem.log("Child session completed listener: the session closed. ",15,owner.logTag);
		if (!(owner.isShutDown())) {
			// Pending progress is reported even when the closed session is stale, because this
			// comes before the current-session check.
			owner.reportPendingProgress();
			if (this.session == owner.getPullSession()) {
				Problem p = Problem.fromContext(this.session, false);
				StreamSystem.log("The current session shut down with " + p,15,owner.logTag);
				if (owner.system.hasSessionFactory()) {
					if(p == null || p.hasItem("retry")){
						if (StreamSession.needsNewSessionOf(owner)){
							StreamSystem.log("We have a sua connection and the problem was retry, we should try to re-make the session.",15,owner.logTag);
							StreamSession.getSuperClass(owner).setStatus((byte) 1);
							owner.retryNewSession();
						}else{
							StreamSystem.log("We have a sua connection and retry problem, but are in a non re-initializable state (perhaps shutdown? " + owner.isShutDown() + ") so we go to uninitialized state and do nothing.",15,owner.logTag);
							StreamSession.getSuperClass(owner).setStatus((byte) 0);
						}
					}else{
						StreamSystem.log("We have a sua connection but the problem was not a retry, so we got to uninitialized state and gives the problem to the user.",15,owner.logTag);
						StreamSession.getSuperClass(owner).setStatus((byte) 0);
						owner.reportProblem(p);
					}
				}else{
					StreamSystem.log("We don't have a sua connection, so we do nothing.",15,owner.logTag);
				}
			}
		}
	}

	SessionClosedTask(StreamSession owner, ProtocolSession session) {
		this.owner = owner;
		this.session = session;
	}
}
