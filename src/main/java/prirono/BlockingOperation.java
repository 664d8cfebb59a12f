package prirono;

/**
 * Operation whose work runs on its own thread and may block.
 *
 */
public abstract class BlockingOperation extends AsyncOperation {
    private OctoThread slice;
    private String name;

    static void setSlice(
            BlockingOperation op,
            OctoThread slice) {
        op.slice = slice;
    }


    public BlockingOperation(SyncTsComponent component, String name) {
        super(component);
        this.name = name;
    }

    @Override
    public final String toString() {
        return "OpBlocking:" + name;
    }

    /**
     * A thread is started only when begin accepts, so each operation gets at most one blocking
     * thread.
     */
    @Override
    protected final void beginBlocking() {
        if (this.begin(this)) {
            this.slice = new OperationRunner(this, name);
            this.slice.start();
        }
    }

    /**
     * Delivers the result to the operation.
     */
    static void deliver(BlockingOperation op, Object res) {
        op.complete(res);
    }

    /**
     * Try to deliver the result.
     *
     * @return true, if the delivery was accepted.
     */
    static boolean tryDeliver(BlockingOperation op, Keyed res) {
        return op.offer(res);
    }

    /**
     * Called to get the result that the blocking work produced.
     */
    protected abstract Keyed takeResult();
}
