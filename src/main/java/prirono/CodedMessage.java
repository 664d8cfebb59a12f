package prirono;

/** An immutable class describing a message identified by an integer code.  */
public final class CodedMessage implements Keyed 
{
  private final int code;
  private final Object payload;

  /** 
   * Constructor to create a CodedMessage object.
   * @param code to identify the message.
   * @param payload any type of object.
   */
  CodedMessage(int code, Object payload) 
  {
   this.code = code;
   this.payload = payload;
  }

      
  /** {@inheritDoc} */
  @Override
  public Object getValue()
  {
    return payload;
  }
  

  /** 
   * {@inheritDoc}
   * @return the description of the code, followed by the payload unless the
   * payload is that same description.
   */
  @Override
  public String toString()
  {
    // The reference comparison means a payload passed as the very string returned by describe is
    // printed only once.
    String desc = StatusCodes2.describe(code);
    // For any other payload the output has the form "{#desc}payload", and a null payload prints as
    // "null".
    return desc==payload ? desc : ("{#" + desc + "}" + payload);
  }


  /** 
   * {@inheritDoc}
   * @return the code of this message.
   */
  @Override
  public int getId()
  {
    return code;
  }
}
