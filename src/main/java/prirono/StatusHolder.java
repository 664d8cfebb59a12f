/*
 * Base class holding a status value, which checkStatus logs or reports as null, and a static
 * enabled switch shared by every instance.
 */
package prirono;

public abstract class StatusHolder {
    private static boolean enabled = true;

    private ProtocolError status;

    /**
     * Final and empty, so no subclass can add finalization work.
     */
    @Override
    protected final void finalize() {
    }

    public final void checkStatus(String where) {
        if (status == null)
            Log2.log(
                "checkstatus for " + where + " is null",
                15,
                "finalize");
        else
            Log2.log(status, "Value of checkstatus for " + where, 15, "finalize");

    }

    public static void setEnabled(boolean enabled) {
        StatusHolder.enabled = enabled;
    }

}
