package prirono;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import prirono.util.AbstractAppender;
import prirono.util.AbstractByteStream;
import prirono.util.WrappedInputStream;

public final class HttpRequestHeader extends HttpHeaders
{
  private String method = "GET";
  private String path = "/";
  private String protocol = "HTTP/1.0";

  public HttpRequestHeader(byte[] headerBytes)
    throws TextException
  {
    // Only IOException is turned into a TextException; parse errors from the first line already
    // are TextExceptions.
    AbstractByteStream in = WrappedInputStream.wrap(new ByteArrayInputStream(headerBytes));
    try
    {
      String fl = readHeaderBlock(in);

      parseFirstLine(fl);
    }
    catch (IOException e)
    {
      throw new TextException("Not a correct HttpRequestHeader: " + e.getMessage());
    }
  }

  private void parseFirstLine(String firstLine)
    throws TextException
  {
    String line = firstLine.trim();

    // Method is the text before the first space, protocol the text after the last space, and the
    // path everything between; for example "GET /a b HTTP/1.1" gives path "/a b".
    int fs = line.indexOf(' ');
    if (fs < 0) {
      throw new TextException("The first http line is not valid: odd method: '" + firstLine + "'");
    }
    this.method = line.substring(0, fs).trim().intern();
    String rest = line.substring(fs).trim();

    int ls = rest.lastIndexOf(' ');
    if (ls < 0) {
      throw new TextException("The first http line is not valid: Missing protocol: '" + firstLine + "'");
    }
    this.path = rest.substring(0, ls).trim();
    this.protocol = rest.substring(ls).trim();
  }

  public void setPath(OctoURL url)
  {
    this.path = url.getPath().getBase();
  }

  public HttpRequestHeader() {}

  /**
   * This returns only the protocol, not the full request line.
   */
  @Override
  public String getStartLine()
  {
    return this.protocol;
  }

  @Override
  protected void writeStartLine(AbstractAppender appender)
  {
    appender.appendText(this.method).appendChar(' ').appendText(this.path).appendChar(' ').appendText(this.protocol).appendText("\r\n");
  }
}
