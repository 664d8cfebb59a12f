package prirono;

/** 
* Submits the operations of several pairs as one batch request, with a
* result task as callback. Keeps counters of completed and pending operations.
*/
public final class OperationBatch extends AttemptBase 
{
  private Pair[] operations;
  private BatchRequest request;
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
  * Gets the current number of pending operations.
  * @return integer containing number of pending operations.
  */
  public int getPendingCount()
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
  * Submits the operations in a {@link BatchRequest}.
  */
  @Override
  protected void submit()
  {
    // Only the key of each pair is sent; the values are not part of the request.
    Object[] rs = new Object[operations.length];
    for (int i=0; i<operations.length; i++)
    {
      rs[i] = operations[i].getKey();
    }
    request = new BatchRequest(component, rs);
    execute(request, resultTask);    
  }

  
  /**
  * Returns total number of completed operations.
  * @return an integer containing number of completed operations
  */
  public int getCompletedCount()
  {
    return completed.get();
  }
}
