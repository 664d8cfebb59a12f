package prirono.p.android;

/** Interface for all parties interested in log messages.
 */
public interface OctoLogMessageReceiver {
    
    /**
     * id tags the source, for example "dalviksc" or "OctoClient".
     */
    public void log(String id, String msg);

}
