package prirono;

public class ShutdownTask2 implements Runnable
{
    final BlockingRequest owner;
    private final Keyed reason;

    public void run()
    {
	// The operation is delivered to itself, then the reason is offered with tryDeliver.
	BlockingOperation.deliver(BlockingRequest.operationOf(owner), BlockingRequest.operationOf(owner));
	BlockingOperation.tryDeliver(BlockingRequest.operationOf(owner), reason);
    }

    public String toString()
    {
	return "Shutdown for " + BlockingRequest.operationOf(owner);
    }

    ShutdownTask2(BlockingRequest owner, Keyed reason)
    {
	this.owner = owner;
	this.reason = reason;
    }
}
