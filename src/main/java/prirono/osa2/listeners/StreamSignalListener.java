package prirono.osa2.listeners;

import prirono.util.xml.XmlNodeView;

/** Signals stream events which might include signaling information and further attributes
 *  as one XmlNodeView object.
 *
 */

public interface StreamSignalListener {
    
    /**
     * Called once per stream event, with eventName naming the event.
     */
    public abstract void gotStreamSignal(String eventName, XmlNodeView info);
}
