/*
 * Deferred task that, when run, passes its stored index array to the owner's unbindAll.
 */
package prirono;

public class IntArrayTask implements Runnable {
    private final PrefixDispatcher owner;
    private final int[] indices;

    public void run() {
        owner.unbindAll(indices);
    }

    IntArrayTask(PrefixDispatcher owner, int[] indices) {
        this.owner = owner;
        this.indices = indices;
    }
}
