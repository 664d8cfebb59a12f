/*
 * Single background thread, created on first need, that periodically checks every registered
 * SyncTsComponent for activity. forRequest starts it if needed and registers a component,
 * deferring an UnregisterTask until that component is done. claim lets a component record itself
 * as active and wakes the thread if it is sleeping. The loop walks the registry, then waits six
 * five-second ticks, restarting the walk if the clock jumps. After any round with no active
 * component it waits on lock until claimed. The registry, sleeping and the end-of-round hand-off
 * of activeRequest are guarded by lock.
 */
package prirono;

import prirono.collections.util.RingList;
import prirono.util.XmlAttributeParser;
import prirono.util.xml.XmlNodeView;

public final class WatchdogThread extends OctoThread
{
  private static WatchdogThread instance;

  private static final Monitor creationLock = Monitor.of("WatchdogThread creation");

  private SyncTsComponent activeRequest;

  private final Monitor lock = Monitor.of(this); // for wake up

  private final RingList registry = new RingList(); // guarded w. lock

  private boolean sleeping = false; // guarded w. lock

  private void register(SyncTsComponent awt)
  {
    synchronized (lock)
    {
      registry.add(awt);
    }

    awt.deferUntilDone(new UnregisterTask(this, awt));
  }

  private final Clock clock = new TimeToken();

  @Override
  public void run()
  {
    int factor = 0;

    SyncTsComponent lastActive = null;

    for (;;)
    {
      boolean watched = false;

      long lastSettledTime = clock.now();

      sleep(300);

      walk:
      for (;;)
      {
        Log2.log(new StringBuilder("Watchdog thread walks its round")
            .append(lastActive != null ? " (" + lastActive.name + " has been active)" : "")
            .toString(), 100, "watchdog");

        Object[] values;
        synchronized (lock)
        {
          values = registry.keys();
        }

        long newSettledTime = clock.now();

        // age is the time since the previous settled walk and goes to checkBusy; watched is false
        // on the first walk after a start, a wake-up or a clock jump.
        int age = (int) (newSettledTime - lastSettledTime);

        for (int i = 0; i < values.length; i++)
        {
          SyncTsComponent awt = (SyncTsComponent) values[i];

          if (awt.checkBusy(age, watched))
            activeRequest = awt;
        }

        watched = true;

        long tickTime = newSettledTime;

        // Six 5000 sleeps make one cycle between walks.
        for (int twiceFive = 0; twiceFive < 6;)
        {
          sleep(5000L);
          long now = clock.now();

          // A gap above 5000*4/3 = 6666 between two readings counts as a clock jump.
          if (now - tickTime > (5000L * 4) / 3)
          {
            // the clock jumped: wait until the end of the current cycle, then walk again
            long d = 6 * 5000L + newSettledTime - now;

            if (d > 300)
            {
              sleep(d);

              watched = false;
              lastSettledTime = newSettledTime;

              continue walk;
            }
            else
            {
              sleep(300);
              watched = false;
              lastSettledTime = newSettledTime;

              continue walk;
            }
          }

          tickTime = now;

          twiceFive++;
        }

        // Takes the component recorded during this cycle and clears the slot for the next one.
        synchronized(lock)
        {
          lastActive = activeRequest;
          activeRequest = null;

          if (lastActive != null)
          {
            factor = 0;
          }
          else
          {
            factor++;

            if (factor >= 0)
            {
              Log2.log("Watchdog thread is bored and goes to sleep", 100, "watchdog");

              sleeping = true;

              lock.await();

              sleeping = false;

              break;
            }
          }

          lastSettledTime = newSettledTime;
        }
      }
    }
  }

  public static WatchdogThread forRequest(SyncTsComponent awt)
  {
    XmlNodeView xmlView = awt.getOctoSystem().getXmlView();

    boolean useWatchDog = XmlAttributeParser.getBooleanAttributeOrDefault(xmlView, "UseWatchdogThread",

        xmlView.getName2() != ServiceNames.GRIDSERVER_SERVICE
        && xmlView.getName2() != ServiceNames.BOOSTER_SERVICE
        && xmlView.getName2() != ServiceNames.UNICASTSERVER_SERVICE
     );

    if (!useWatchDog)
      return null;

    synchronized(creationLock)
    {
      if (instance == null)
      {
        instance = new WatchdogThread();
        instance.start();
      }
    }

    instance.register(awt);

    return instance;
  }

  static Monitor getLock(WatchdogThread w)
  {
    return w.lock;
  }

  static RingList getRegistry(WatchdogThread w)
  {
    return w.registry;
  }

  WatchdogThread()
  {
    super("watchdog");
  }

  /**
   * Returns false, without locking, when another component is already recorded; otherwise it
   * records awt and wakes the thread if run is waiting on lock.
   */
  boolean claim(SyncTsComponent awt)
  {
    boolean claimed = true;

    if (activeRequest != null)
    {
      // another request already woke the watchdog
      claimed = false;
    }
    else
    {
      synchronized(lock)
      {
        activeRequest = awt;

        if (sleeping)
        {
          Log2.log("Watchdog thread awakened by " + awt, 100, "watchdog");

          lock.wakeOne();
        }
      }
    }

    return claimed;
  }
}
