/*
 * Links an ImmShutdown owner to a channel it depends on. When run while the owner is still up, it
 * expects the channel to have failed and makes the owner take over that channel's status. If the
 * owner has already failed, it passes itself to the channel's scheduleRun instead. Equality and
 * hash use only the owner and the channel, so the description never tells two instances apart.
 */
package prirono;

public final class EssentialChild implements java.lang.Runnable {

    private final Channel2 target;
    private final ImmShutdown owner;
    private final int hash;
    private final String description;

    @Override
    public void run() {
        if (owner.isFailed()) {
            target.scheduleRun(this);
        } else {
            if (!target.isFailed()) {
                Assert.check(false,
                        "prirono.syncexec2.shutdown.ImmShutdown.java(ImmShutdown.java:166)");
            }
            owner.queueTask(this);
            owner.takeOverStatus(target, description,
                    "so did essential " + target);
        }
    }

    private EssentialChild(ImmShutdown owner, Channel2 target,
            String description) {
        this.target = target;
        this.owner = owner;
        // The hash is fixed at construction. Equal instances hold the same owner and target
        // objects, so they always get the same hash.
        hash = prirono.util.HashMix.hash(owner.hashCode(),
                this.target.hashCode());
        this.description = description;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o instanceof EssentialChild) {
            EssentialChild other = (EssentialChild) o;
            if (other.owner == owner
                    && other.target == target) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public String toString() {
        return "[[" + target + " is essential for " + owner + "]]";
    }

    @Override
    public int hashCode() {
        return hash;
    }

    // lets other classes of the package reach the private constructor
    EssentialChild(ImmShutdown owner, Channel2 target, String description,
            EssentialChild unused) {
        this(owner, target, description);
    }
}
