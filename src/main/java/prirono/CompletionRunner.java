/*
 * Runnable that hands the owner's stop reason to a silent EventHandler target once the owner
 * attempt has finished; while the attempt is still running it calls onSuccess for a silent target
 * and onFailure for any other.
 */
package prirono;

public class CompletionRunner implements Runnable {
	final AttemptBase owner;
	private final Startable target;
	private final Runnable onSuccess;
	private final Runnable onFailure;
	CompletionRunner(AttemptBase owner, Startable target, Runnable onSuccess, Runnable onFailure) {
		this.owner = owner;
		this.target = target;
		this.onSuccess = onSuccess;
		this.onFailure = onFailure;
	}
	@Override
	public void run() {
		if (owner.isFinished()) {
			if (target.isSilent() && (target instanceof EventHandler))
				((EventHandler)target).accept(AttemptBase.stopReasonOf(owner));
			return;
		}
		if (target.isSilent()) {
			onSuccess.run();
		} else {
			onFailure.run();
		}
	}
}
