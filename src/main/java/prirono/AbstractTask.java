/*
 * Base for callbacks bound to one socket connection and one selection loop, with an attachment
 * slot; subclasses supply invoke, handle and priority.
 */
package prirono;

public abstract class AbstractTask implements Callback
{
  /**
   * Stays null until setAttachment is called.
   */
  private Object attachment = null;

  protected final SocketConnection context;
  protected final SelectionLoop handler;

  public final void setAttachment(Object o)
  {
    attachment = o;
  }

  public AbstractTask(SocketConnection s, SelectionLoop h)
  {
    context = s;
    handler = h;
  }

  public final Object getAttachment()
  {
    return attachment;
  }

  @Override
  public abstract void invoke();

  public abstract void handle(int opts);

  public abstract int priority();
}
