package prirono;

/**
 * The datagram side of a transport; invoke closes it.
 */
public interface DatagramSource extends Callback {
}
