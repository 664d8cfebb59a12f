package prirono.util;

/**
Thrown when reading past the end of a buffer.
*/
public final class EndOfBufferException extends ContextException
{

    public EndOfBufferException(String msg)
	 { super(msg); }

    /**
     * Default message used when none is given.
     */
    public EndOfBufferException()
	 { super("End of buffer"); }
   
}
