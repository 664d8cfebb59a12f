package prirono;

/**
 * Interface that adds nothing to EventListener.
 */
public interface Handle extends EventListener {
}
