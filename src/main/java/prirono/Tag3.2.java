package prirono;

/**
 * Empty marker interface
 * <p>
 * 
 * 
 */
public interface Tag3
{
}
