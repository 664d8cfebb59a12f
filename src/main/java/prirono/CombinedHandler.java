/*
 * Interface that joins Startable2 and EssentialChildIface without adding any methods of its own.
 */
package prirono;

public interface CombinedHandler extends Startable2, EssentialChildIface {
}
