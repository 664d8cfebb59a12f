/*
 * Receives TimeInfo values as they are delivered.
 */
package prirono.osa2.listeners;

import prirono.session.TimeInfo;

public interface TimeInfoListener {
    
    public abstract void gotTimeInfo(TimeInfo timeInfo);
}
