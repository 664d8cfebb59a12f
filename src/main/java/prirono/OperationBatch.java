package prirono;

/** 
* Submits the operations of several pairs as one batch request, with a
* result task as callback. Keeps counters of the bytes the relays pass on.
*/
public final class OperationBatch extends AttemptBase 
{
  private Pair[] operations;
  private DnsLookup request;
  private ConnectableSource listener;
  private final Runnable resultTask;
  private final prirono.util.MutableInt completed = new prirono.util.MutableInt(0);
  private final prirono.util.MutableInt pending = new prirono.util.MutableInt(0);
  
  
  /** 
  * Constructor to create an operation batch object.
  * @param component the owning component
  * @param operations list of operations that will be submitted
  */
  public OperationBatch(SyncTsComponent component, Pair[] operations)
  {
    super(component);
    // The callback is created once and reused on every submit.
    resultTask = new ListenerOpener(this);
    this.operations = operations;
  }

  
  /**
  * Gets the number of body bytes relayed since the last reset.
  * @return integer containing number of body bytes.
  */
  public int getSegmentBytes()
  {
    return pending.get();
  }

  
  /**
  * Method to set {@link #pending} and {@link #completed} to zero.
  */
  public void reset()
  {
    // Both counters are zeroed one after the other, not as a single atomic step.
    pending.getAndSet(0);
    completed.getAndSet(0);
  }

  
  /**
  * Submits the keys of the operations in one {@link DnsLookup}.
  */
  @Override
  protected void onStart()
  {
    // Only the key of each pair is sent; the values are not part of the request.
    Object[] rs = new Object[operations.length];
    for (int i=0; i<operations.length; i++)
    {
      rs[i] = operations[i].getKey();
    }
    request = new DnsLookup(component, rs);
    execute(request, resultTask);    
  }

  
  /**
  * Returns the number of bytes relayed since the last reset, headers included.
  * @return an integer containing number of bytes
  */
  public int getTotalBytes()
  {
    return completed.get();
  }

  static Pair[] getOperations(OperationBatch batch)
  {
    return batch.operations;
  }

  static DnsLookup getResolver(OperationBatch batch)
  {
    return batch.request;
  }

  static void setListener(OperationBatch batch, ConnectableSource listener)
  {
    batch.listener = listener;
  }

  static prirono.util.MutableInt getTotalCounter(OperationBatch batch)
  {
    return batch.completed;
  }

  static prirono.util.MutableInt getSegmentCounter(OperationBatch batch)
  {
    return batch.pending;
  }
}
