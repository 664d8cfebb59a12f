/*
 * A Runnable that makes its owner take over a shutdown status and reason quietly, logging the
 * cause first when a log tag was given. toString names the status and owner.
 */
package prirono;

public class ShutdownAction implements Runnable
{
    final ComponentBound owner;
    private final String logTag;
    private final ShutdownStatus status;
    private final String reason;

    public void run()
    {
	if (logTag != null)
	    Log2.log
		("Shutsdown " + owner + " because " + status + " shutdown with status " + status.getMessage(), 15, logTag);
	owner.takeOverStatusQuietly(status, reason);
    }

    ShutdownAction(ComponentBound owner, String logTag,
		   ShutdownStatus status, String reason)
    {
	this.owner = owner;
	this.logTag = logTag;
	this.status = status;
	this.reason = reason;
    }

    public String toString()
    {
	return "arShutdownWithStatusOf(" + status + ") on " + owner;
    }
}
