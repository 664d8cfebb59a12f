package prirono.osa2.listeners;

/** Signal status received on pushing updates.
 */
public interface PushStatusListener {
    /**
     * Called once per received push status with x and a message.
     */
    public abstract void gotPushStatus(String x, String msg);

}
