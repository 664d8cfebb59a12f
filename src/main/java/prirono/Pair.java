package prirono;

/**
 * A key and the value it stands for; a tunnel's key is the descriptor it relays to.
 */
public interface Pair {
	DescriptorReader getKey();

	Object getValue();
}
