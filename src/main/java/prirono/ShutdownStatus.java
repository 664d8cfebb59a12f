/*
 * Declares accessors for a shutdown outcome: code, closed, failed and silent flags, message and
 * payload.
 */
package prirono;

public interface ShutdownStatus 
{
    public int getCode();
    public boolean isClosed();
    public boolean isFailed();
    public boolean isSilent();
    public String getMessage();
    public Object getPayload();
}
