/*
 * Receives the address once a connection has been made.
 */
package prirono.osa2.listeners;

public interface PrironoSystemListener {
    
    public abstract void onConnect(String address);
    
}
