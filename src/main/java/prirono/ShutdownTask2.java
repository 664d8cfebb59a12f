/*
 * A Runnable that fetches the owner's operation on each call and passes it as both arguments to
 * deliver, then passes the stored reason to tryDeliver.
 */
package prirono;

public class ShutdownTask2 implements Runnable
{
    final OperationRunner owner;
    private final Keyed reason;

    public void run()
    {
	BlockingOperation.deliver(OperationRunner.getOperation(owner), OperationRunner.getOperation(owner));
	BlockingOperation.tryDeliver(OperationRunner.getOperation(owner), reason);
    }

    public String toString()
    {
	return "Shutdown for " + OperationRunner.getOperation(owner);
    }

    ShutdownTask2(OperationRunner owner, Keyed reason)
    {
	this.owner = owner;
	this.reason = reason;
    }
}
