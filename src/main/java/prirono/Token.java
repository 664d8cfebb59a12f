package prirono;

/**
 * Interface with no methods.
 */
public interface Token {

}
