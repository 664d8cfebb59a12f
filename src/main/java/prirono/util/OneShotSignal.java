/*
 * Holds Runnable listeners and runs them on fire. With once set, firing sets listeners to null,
 * which marks the signal as fired: later fires do nothing, remove returns false and add runs a new
 * listener at once. Without once the set is kept, and each fire runs every listener present.
 */
package prirono.util;

import prirono.Assert;
import prirono.collections.util.Collection;
import prirono.collections.util.HashArraySet;
import prirono.collections.util.RingList;

public final class OneShotSignal  implements Runnable{

  private HashArraySet listeners = new HashArraySet(4);
  private final boolean once;

  public String toString(){
    return listeners == null ?
      "Listener(" + super.toString() + "," + once + ",fired)" :
      "Listener(" + super.toString() + "," + once + "," + listeners.size() + ")";
    }

  public void fire(){
    if(listeners == null);
    else if(listeners.isEmpty())
      if(once)listeners = null;
      else;
    else if(listeners.size() == 1){
      Runnable front = (Runnable) listeners.getFirstKey();
      // The field is cleared before running, so a listener added during this run is run
      // immediately instead of being stored.
      if(once)listeners = null;
      front.run();
      }
    else{
      Collection copy;
      if(once){
        copy = listeners;
        listeners = null;
        }
      else
        copy = new RingList(listeners.keys(),false);
      RunAll.runAll(copy);
      }
    }

  public OneShotSignal(boolean _once){once = _once;}

  public void add(Runnable _listener){
    if(once && listeners == null)
      _listener.run();
    else
      listeners.add(_listener);
    }

  public boolean remove(Runnable _listener){
    boolean result = false;
    if(listeners != null)
      result = listeners.remove(_listener);
    return result;
    }

  public void run(){fire();}

  public boolean isFired(){
    // Meaningful only with once; once is the asserted condition.
    Assert.check(once,"prirono.util.Listener.java(Listener.java:41)");
    return listeners == null;
    }
  }
