package prirono.osa2.listeners;

/**
 * Progress is in permille, so 500 means half way.
 */
public interface ProgressListener {
    
    /** Signal download or buffering progress.
     */ 
    public abstract void gotProgress(int permille);

}
