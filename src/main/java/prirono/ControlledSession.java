/*
 * Queues results as DeliveryTasks on the component's executor, and dispatch later handles them. A
 * non-null result shuts the session down. A null result starts the session if its code is still
 * the initial one, passing any query to onEvent first. The shutdown helpers make sure the final
 * result carries a ListeningAddress.
 */
package prirono;

public abstract class ControlledSession extends GatedChannel
{
    public final void shutdown(ShutdownStatus status, String comment)
    {
	shutdownWith2(FormattedError.of(status, comment));
    }

    protected void onEvent(ConnectionSpec cs) 
    {
    }

    private void dispatch(Keyed result, ConnectionSpec query)
    {
	// A non-null result always wins; a null result on a session that has already started does
	// nothing.
	if (result != null) shutdownWith(result);
	else if (!isIdle()) {
	    if (query != null) 
		onEvent(query);
	    start();
	}
    }

    private static Keyed resolve(TaskQueue target, String key) throws OctoException
    {
	Keyed res;
	if (target.isFailed()) 
	    res = FormattedError.of(target, key);
	else if (target.isIdle()) 
	    res = null;
	else throw new OctoException();
	return res;
    }
	
    public final void send(TaskQueue target, String key, ConnectionSpec send)
    {
	try {
	    // The target's state is read now, at send time, not when the queued task runs.
	    enqueue(resolve(target, key), send);
	} catch (OctoException e) {
	    // Target neither failed nor started: nothing is sent
	}
    }
    
    public final void sendResult(Keyed result)
    {
	enqueue(result, null);
    }

    public final void shutdownWith2(Keyed result)
    {
	// Only ValueHolder objects are inspected, following payloads down the chain; with no
	// ListeningAddress among them, the result is wrapped in a new one.
	for (Object p = result; p instanceof ValueHolder; p = ((ValueHolder) p).getPayload()) {
	    if (p instanceof ListeningAddress) {
		shutdownWith(result);
		return;
	    }
	}
	shutdownWith(new ListeningAddress(this, result));
    }

    public final void shutdownWithCode(int code, String reason)
    {
	shutdownWith(new ListeningAddress(this, code, reason));
    }

    private void enqueue(Keyed result, ConnectionSpec send)
    {
	component.execute(new DeliveryTask(this, result, send));
    }

    protected ControlledSession(SyncTsComponent parent)
    {
	super(parent);
    }

    public abstract ConnectionSpec createEvent();

    static void dispatchTo(ControlledSession t, Keyed result, ConnectionSpec query)
    {
	t.dispatch(result, query);
    }
}
