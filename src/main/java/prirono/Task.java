package prirono;

/**
 * A unit of work that is run as a Runnable.
 */
public interface Task extends Runnable {
}
