package prirono.osa2.listeners;

/** Signal a status change from an old to a new value.
 */
public interface StatusChangedListener {
    
    /**
     * Statuses are byte codes; oldStat held before newStat took effect.
     */
    public abstract void statusChanged(byte oldStat, byte newStat);

}
