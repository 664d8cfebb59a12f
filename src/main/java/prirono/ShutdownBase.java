/*
 * Common shutdown state: a code and a reason payload, set through setStatus. The helpers turn a
 * Keyed, a message, a code or another object's status into a code and a reason for doShutdown.
 * Running, failed, closed and silent are all read from the code. A StopReason is built on first
 * request and cached.
 */
package prirono;

public abstract class ShutdownBase extends ShutdownChild
		implements ShutdownStatus, StopListener {
    private Object reason;
    StopReason shutdown;
    /**
     * Starts at 10000 until setStatus stores another code.
     */
    protected int code = 10000;

    protected final StopReason shutdownObject() {
        // Once a StopReason is built, later status changes don't alter it. With no reason yet, a
        // STOP with this object as context is used and the call is logged.
        if (shutdown == null) {
            if (reason == null) {
                Log2.log(
                        "Attempt to stop a child while we're still running",
                        5, "ShtdnComn");
                shutdown = StopReason.STOP.withContext(this);
            } else {
                shutdown = StopReason.create(this, reason);
            }
        }
        return shutdown;
    }

    @Override
    public final boolean isSilent() {
        // 40001 is the code that setStatus pairs with Status.OK.
        return code == 40001;
    }

    protected final boolean takeOverStatus(ShutdownStatus status,
            String baseDesc, String accessOperation) {
        boolean result;
        // An object that has already failed keeps its own status, and the call returns false.
        if (isFailed()) {
            result = false;
        } else {
            int i = status.getCode();
            Object reason = status.getPayload();
            // A source without a payload is logged as still running. Its message is used with code
            // 40025, and a note is supplied so the log line below is still written.
            if (reason == null) {
                reason = status.getMessage();
                Log2.log(
                        "Attempt to take over status from running object!",
                        5, "ShtdnComn");
                if (accessOperation == null) {
                    accessOperation = " (something is wrong, see above)";
                }
                i = 40025;
            } else {
                // The reason is wrapped with the description unless it is Status.OK or no
                // description is given.
                if (baseDesc != null
                        && baseDesc.length() != 0
                        && reason != Status.OK) {
                    reason = new FormattedError(status, baseDesc);
                }
            }
            if (accessOperation != null) {
                Log2.log(this + " shuts down with " + reason
                        + " because " + accessOperation, 15,
                        "ShtdnComn");
            }
            result = doShutdown(i, reason);
        }
        return result;
    }

    static final Object reasonFor(int code) {
        Object reason = StatusCodes.statusFor(code);
        // Falls back to a text description when no status object exists for the code.
        if (reason == null) {
            reason = StatusCodes2.describe(code);
        }
        return reason;
    }

    protected final void setStatus(int code, Object reason) {
        if (! StatusCodes2.isShutdownCode(code)) {
            Assert.check(false,
                    "prirono.syncexec2.shutdown.ShutdownCommon.java(ShutdownCommon.java:72)");
        }
        if (reason == null) {
            Assert.check(false,
                    "prirono.syncexec2.shutdown.ShutdownCommon.java(ShutdownCommon.java:73)");
        }
        // 40001 must go with Status.OK, and only with it. Each check here only logs, so the status
        // is stored even when one fails.
        if ((code == 40001) != (reason == Status.OK)) {
            Assert
                    .check(
                            false,
                            "Code = "
                                    + code
                                    + "; reason="
                                    + reason
                                    + " ["
                                    + reason.getClass()
                                            .getCanonicalName()
                                    + "] for " + this);
        }
        this.reason = reason;
        this.code = code;
    }

    @Override
    public final boolean isRunning() {
        return StatusCodes2.isUserRunningCode(code);
    }

    @Override
    public void onMessage(StopReason msg) {
        stop(msg);
    }

    /**
     * Shuts down with the stop reason; subclasses may stop in their own way.
     */
    public void stop(StopReason reason) {
        shutdownWith(reason);
    }

    @Override
    public String getMessage() {
        return reason != null ? reason.toString()
                : StatusCodes2.describe(code);
    }

    protected final void nevermindChild(StopListener listener,
            StopReason sm) {
        // Handlers are sent accept whatever their state; other listeners get the message only
        // while running.
        if (listener != null) {
            if (listener instanceof EventHandler) {
                ((EventHandler) listener)
                        .accept(sm.withMessage(
                                "nevermind (recursively) ", this));
            } else if (listener.isRunning()) {
                listener.onMessage(sm.withMessage("nevermind ",
                        this));
            }
        }
    }

    protected final boolean shutdownWith(Keyed reason) {
        boolean result;
        // A null reason still shuts down, with 40025 and the text (null).
        if (reason == null) {
            Log2.log(this + " tries to shut down with a null reason!",
                    5, "ShtdnComn");
            result = doShutdown(40025, "(null)");
        } else {
            result = doShutdown(reason.getId(), reason
                    .getValue());
        }
        return result;
    }

    protected final boolean takeOverStatusQuietly(ShutdownStatus status,
            String op) {
        // With no operation text, nothing is logged unless the source has no payload.
        return takeOverStatus(status, op, null);
    }

    @Override
    public final int getCode() {
        return code;
    }

    /**
     * Closed means shut down: the code is a shutdown code.
     */
    @Override
    public final boolean isClosed() {
        return isFailed();
    }

    /**
     * Shutting down once a shutdown code is set; no task is accepted then.
     */
    public final boolean isShuttingDown() {
        return isFailed();
    }

    @Override
    public final boolean isFailed() {
        return StatusCodes2.isShutdownCode(code);
    }

    protected final boolean shutdownWithMessage(String o) {
        return doShutdown(40099, o);
    }

    protected final boolean shutdownWithCode(int code) {
        return doShutdown(code, reasonFor(code));
    }

    @Override
    public Object getPayload() {
        return reason;
    }

    protected abstract boolean doShutdown(int i, Object p);

}
