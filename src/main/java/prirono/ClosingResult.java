/*
 * Holds a code and a scope object and ignores stop messages; INSTANCE is one shared copy built
 * with 40001 and Status.OK.
 */
package prirono;

/**
 * Shared result for status code 40001.
 */
public final class ClosingResult extends ResultBase implements ManagedResource {
    public static final ClosingResult INSTANCE = new ClosingResult(40001, Status.OK);

    public ClosingResult(int code, Object scope) {
        this.code = code;
        this.scope = scope;
    }

    @Override
    public final void onMessage(StopReason reason) {
    }
}
