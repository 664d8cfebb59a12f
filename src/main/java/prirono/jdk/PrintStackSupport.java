/*
 * Supplies the throwable reporting that RuntimeSupport leaves abstract, plus factories for XML
 * nodes and platform channels. All three are final, so every binding that extends this class
 * shares them.
 */
package prirono.jdk;

import java.io.PrintWriter;

import prirono.ChannelFactory;
import prirono.JavaNioFactory;
import prirono.SessionState;
import prirono.Tag3;
import prirono.TcpSocketFactory;
import prirono.UdpSocketFactory;
import prirono.util.AbstractAppender;
import prirono.util.WriterAdapter;
import prirono.util.xml.XmlNodeView;

public class PrintStackSupport extends RuntimeSupport {

    @Override
    public final void reportThrowable(final AbstractAppender out, final Throwable throwable) {
        // Autoflush is off, so the flush after printStackTrace is what pushes the written trace
        // through to out.
        PrintWriter writer = new PrintWriter(new WriterAdapter(out), false);
        throwable.printStackTrace(writer);
        writer.flush();
    }

    @Override
    public final Tag3 createXmlNode(final XmlNodeView view, final int i) {
        return new UdpSocketFactory(new SessionState(view, i));
    }

    @Override
    public final ChannelFactory createPlatformInfo() {
        return new TcpSocketFactory(new JavaNioFactory());
    }

}
