/*
 * Holds submitted tasks in a pending set, registered with the base class at construction, until
 * code leaves its initial value 10005.
 */
package prirono;

/** Tasks submitted before the channel is started are held and run once it starts.
 */
public class GatedChannel extends ImmShutdown implements TaskQueue
{
    private final RunnableSet pending = new RunnableSet();

    protected final int swapStatus(int newstatus)
    {
	boolean wasIdle = isIdle();
	int res = super.swapStatus(newstatus);
	// Runs the held tasks on any swap that moves code off 10005, not only the swap made by
	// start().
	if (!wasIdle && isIdle()) pending.run();
	return res;
    }

    public GatedChannel(SyncTsComponent parent)
    {
	super(parent);
	offerTask(pending);
	code = 10005;
    }

    public final void start()
    {
	if (code == 10005)
	    swapStatus(10000);
    }

    public final void submit(Runnable op)
    {
	component.checkThread();
	pending.addOnce(op);
    }

    /**
     * True for every code other than 10005, so it reads true once the channel has left its initial
     * status.
     */
    public final boolean isIdle() { return code != 10005; }
}
