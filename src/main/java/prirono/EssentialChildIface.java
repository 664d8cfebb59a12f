package prirono;

/**
 * Channel marker interface with no members.
 */
public interface EssentialChildIface extends Channel2 {

}
