package prirono.util;

import prirono.util.xml.NamespaceResolver;

/**
{@code Exception} whose message can be prefixed with a context.
Does not require a context, but provides for including one.
*/
public class ContextException extends Exception
{
	
	/** Context to include in exception message. */
	private String context;
	/** Message to include in exception. */
	private final String message;
	/** Other exception to include as cause of this one. */
	private Throwable cause = null;


	/** Returns prefix specifying context */
	private String contextPrefix()
	{
		// Contexts longer than 100 chars end with a newline so the message starts on its own line.
		return (context == null) ? "" :
		  (context.length() <= 100) ?
		  context + ": " : context + ":\n";
	}
	
	/**
	Creates an exception without a context.
	*/
	public ContextException(String message)
	{
		super(message);
		context = null;
		this.message = message;	
	}
	
	/**
	Creates an exception using the item's name as context,
	or no context if the item is {@code null}.
	*/
	public ContextException(NamedItem item, String message)
	{
		// A null item gives no context, so the message has no prefix.
		this(item != null ? item.getName() : null, message);	
	}
	
	/**
	Creates an exception with the given context.
	*/
	public ContextException(String context, String message)
  {
		super(message);
		this.context = context;
		this.message = message;	
	}
	
	/** Uses the URI that the resolver finds for the prefix as context. */
	public ContextException(
	  NamespaceResolver context, String prefix, String message)
	{
		// The looked-up URI becomes the context; a null result gives no prefix.
		this(context.lookupUri(prefix), message);
	}
	
	/**
	Sets the context to the item's name, if the item is not {@code null}.
	*/
	public final ContextException withContext(NamedItem item)
	{ if (item != null) context = item.getName();
		return this;
	}
	/**
	Sets the context to the item's name if no context has been set yet.
	*/
	public final ContextException withDefaultContext(NamedItem item)
	{ if (context == null && item != null) context = item.getName();
		return this;
	}
	
	
	//Object methods

	/** Returns the message prefixed with the context */
	@Override public final String getMessage() { return contextPrefix() + message; }
	/**
	 * The cause is kept here and not in Throwable, so only initCause sets it.
	 */
	@Override public final Throwable getCause() { return cause; }
	/**
	 * Unlike Throwable.initCause, this may be called more than once and never throws.
	 */
	@Override public final Throwable initCause(Throwable t) { cause = t; return this; }
	/**
	 * With a cause, the text shows the cause instead of this message.
	 */
	@Override public final String toString() { return contextPrefix() + ((cause != null) ? cause.toString() : message); }
	
	
}
