package prirono;

import prirono.collections.util.HashMap;

/** Thread wrapper that runs on pooled threads, one pool per priority.
 *  Every created thread gets a name with a unique suffix, to easier
 *  identify purpose and usage of each thread.
 */

public class OctoThread 
{
  static private final prirono.util.MutableInt idGenerator = new prirono.util.MutableInt();
  /**
   * The array has 11 slots so that priorities 1 to 10 index directly; slot 0 stays null.
   */
  static private final ThreadPool[]  priorityPool = new ThreadPool[11] ;
 
  static
  {
    for (int i = 1; i <= 10; i++)
    {
      priorityPool[i] = new ThreadPool(i) ;
    }
  }
  
  // ****** Thread mapping stuff ***************

  static final private HashMap threadMap = new HashMap();
  static final private Monitor threadLock = Monitor.of("javaToOctoThread");
  private String name;
  private final String idSuffix;
  private final int priority;
  private ReusableThread octoThread;
  private int state = 0;
  private Thread javaThread = null;
  private NameHolder context;
  private ThrowingAction target;
  private final Monitor monitor = Monitor.of(this);
  private static ThreadCrashHandler reporter = new ThreadCrashHandler();



  /**
   * Create a new client thread with a name and a priority.
   * The priority should be between 1 and 10, where the highest is 10,
   * and the lowest is 1.
   * @param name the prefix of the created thread. The suffix is added by the
   * creator.
   * @param priority the requested priority level.
   */
  public OctoThread(String name, int priority)
  {
    if (priority < 1 || priority > 10)
    {
      Assert.throwIfFalse(false, "Thread priority out of range: " + priority);
    }
    // The shared counter gives each thread a distinct numeric suffix such as "-7".
    this.idSuffix = "-" + idGenerator.addAndGet(1);
    this.name = name + this.idSuffix ;
    this.priority = priority;

    Thread javaThread = Thread.currentThread();
    // A thread created from another OctoThread shares that thread's context object.
    OctoThread anyOctoThread = findOctoThread(javaThread);
    if (anyOctoThread!=null)
    {
      context = anyOctoThread.getContext();
    }
    else
    {
      String javaName = javaThread.getName();
      int n = javaName.indexOf(' ');
      // A plain Java thread's name is cut at the first space. For example, "main worker" gives the
      // context "main".
      if (n>0) javaName = javaName.substring(0, n);
      context = new NameHolder(javaName);
    }
  }
  
  
  /**
   * Create a new client thread with normal priority (5).
   * @param initText prefix for the thread's name.
   */
  public OctoThread(String initText)
  {
    this(initText, 5);
  }
  

  /**
   * Runs the action given in the constructor.
   * @throws Throwable whatever the action throws
   */
  public void run() throws Throwable
  {
    target.run();   
  }

  
  /**
   * Create a new client thread with normal priority that will
   * execute the action.
   * The thread will not execute until start is called.
   * @see #run
   * @param name prefix for the thread's name.
   * @param action to call when this thread runs.
   */
  public OctoThread(String name, ThrowingAction action)
  {
    this(name);
    target = action;
  }

  
  /** 
   * Method that finds the name of the calling java thread mapped to OctoThread.
   * @return String containing the name.
   */
  static public String currentName()
  {
    Thread thread = Thread.currentThread();
    OctoThread found = findOctoThread(thread);
    return found!=null ? found.getName() : thread.getName();
  }

  
  /**
   * Find the OctoThread corresponding to calling java thread.
   * @return the current OctoThread.
   */
  static public OctoThread current()
  {
    Thread thread = Thread.currentThread();
    return findOctoThread(thread);
  }

  
  /**
   * Lookup for the context name of the calling thread.
   * @return the context name, or "defbr" outside an OctoThread.
   */
  public static String currentBrokerName()
  {
    OctoThread thread = current();
    // A thread that is not an OctoThread gets the context name "defbr".
    return thread!=null ? thread.getContextName() : "defbr";
  }

  
  /**
   * Delay the thread with <code>n</code> milliseconds.
   * @param n how many milliseconds to delay.
   */
  public static void sleepFor(int n)
  {
    if (n<0) Assert.check(false, "prirono.lang.OctoThread.java(OctoThread.java:414)");
    if (n>0) prirono.platform.PlatformHolder.getPlatform().sleep(n);
  }


  /**
   * Compute a qualified name. If there is no qualifier, then the name is returned directly.
   * @return the resulting name
   */
  private String qualifiedName()
  {
    // The result is "context/name" when a context name is set, otherwise just the name.
    return (context==null || context.name == null) 
        ? name 
        : (context.name+"/"+name);
  }
  
  
  /** 
   * Method to find the current octothread that the calling java thread belongs to.
   * @param javaThread the calling thread.
   * @return The current octothread.
   */
  private static OctoThread findOctoThread(Thread javaThread)
  {
    OctoThread found = null;
    // A pooled thread carries its task directly, so the map lookup and its lock are skipped.
    if (javaThread instanceof ReusableThread)
    {
      found = ((ReusableThread)javaThread).getTask() ;
    }
    else
    {
      synchronized (threadLock)
      {
        found = (OctoThread)threadMap.get(javaThread);
        if (found==null)
        {
          found = null;
        }
      }
    }
    return found;
  }

  
  /** 
   * Lookup to find appropriate context name.
   * @return Context name of the calling octothread.
   */
  public final String getContextName()
  {
    synchronized (monitor)
    {
      return context.name;
    }
  }

  
  /**
   * Set the name that is to be used to identify the context of 
   * this thread, in logs and similar.
   * @param name 
   */
  public final void setContextName(String name)
  {
    synchronized (monitor)
    {
      this.context = new NameHolder(name);
      // Once started, the pooled thread is renamed at once to reflect the new context.
      if (octoThread!=null) octoThread.setName(qualifiedName());
    }
  }
  

  /** 
   * Method to report exception while thread is in progress.
   * @param ex the uncaught exception.
   */
  public final void reportException(Throwable ex)
  {
    reporter.handleUncaught(this, ex);
  }

    
  /** 
   * Method to check the current state of the octothread.
   * @return a description of the running thread, or "NOT RUNNING".
   */
  final public String getStateName()
  {
    synchronized (monitor)
    {
      if (state == 1)
      {
        String sb;
        if (octoThread == null)
        {
          sb = prirono.jdk.Charsets.threadStackText(javaThread);
        }
        else
        {
          sb = prirono.jdk.Charsets.threadStackText(octoThread);
        }
        return sb;
      }
      else
      {
        return "NOT RUNNING";
      }
    }
  }


  /**
   * Returns the unique name of this thread.
   * @return the name.
   */
  public final String getName()
  {
    synchronized (monitor)
    {
      return name;
    }
  }

  
  /**
   * Used by the pool when this thread is done. The pooled thread is renamed
   * and all waiters are woken up.
   */
  final void markSleeping()
  {
    synchronized (monitor)
    {
      octoThread.setName("Sleeping OctoThread");
      // State 0 means new, 1 means started and 2 means sleeping. start only succeeds from state 0.
      state = 2;
      monitor.wakeAll();
    }
  }


  /** 
   * Returns the context of this thread.
   * @return the context.
   */
  final public NameHolder getContext()
  {
    synchronized (monitor)
    {
      return context;
    }
  }


  // ------------------------------------------------------------------
  // Start the thread predefined in the constructor

  /**
   * Starts the thread on a pooled thread of its priority.
   */
  final public void start()
  {
    synchronized (monitor)
    {
      if (state != 0)
        throw new IllegalThreadStateException();
      this.state = 1;
      do 
      {
        // The loop keeps taking pooled threads until one accepts the assignment. It holds the
        // monitor the whole time.
        octoThread = priorityPool[priority].obtain() ;
      } while (!octoThread.offerTask(this, qualifiedName())) ;
    }
  }


  /**
   * Returns a description of each priority pool.
   * @return String describing priorities
   */
  public static String describePriorities()
  {
    prirono.util.CharBuilder sb = new prirono.util.CharBuilder();
    for (int i = 0; i < priorityPool.length; i++)
      if (priorityPool[i] != null)
        sb.appendText( priorityPool[i].describeThreads() );
    return sb.toString();
  }

  /**
   * Sleeps the current thread.
   * @param ms The number of milliseconds to sleep.
   */
  public static void sleep(long ms)
  {
    if (ms < 0)
    {
      Assert.check(false, "Negative sleep parameter");
    }
    if (ms != 0)
    {
      // The cast to int truncates values above the int range.
      prirono.platform.PlatformHolder.getPlatform().sleep((int) ms);
    }
  }

  /**
    * {@inheritDoc}
    */
  @Override
  final public String toString()
  {
    return "OctoThread " + name ;
  } 
}
