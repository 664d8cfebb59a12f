package prirono;

/**
 * Abstract superclass for channels that can wrap another.
 */
public abstract class WrappedSocket extends ControlledSession implements ChannelHandlerMarker
{
    /**
     * Subclasses pass the owning component through to the controlled session.
     */
    protected WrappedSocket(SyncTsComponent parent)
    {
        super(parent);
    }
}
