package prirono;

/**
 * Something that can be started once constructed.
 */
public interface Startable2 {
    public void start();
}
