/*
 * Base class for the runtime bindings: every method has a default except reportThrowable, which
 * subclasses must implement. The defaults return null or no stats, use System.currentTimeMillis as
 * the clock and name it as such, and take the thread dump from OctoThread. transform and
 * runnableFor are final, so no binding can change their null and no-op results.
 */
package prirono.jdk;

import prirono.ChannelFactory;
import prirono.OctoThread;
import prirono.Stats;
import prirono.Tag3;
import prirono.Token;
import prirono.util.AbstractAppender;
import prirono.util.Closures;
import prirono.util.xml.XmlNodeView;

public abstract class RuntimeSupport {

    public final Token transform(final Token token) {
        return null;
    }

    public String timeSourceName() {
        return "System.currentTimeMillis()";
    }

    public ChannelFactory createPlatformInfo() {
        return null;
    }

    public String threadStackText(final Thread thread) {
        return null;
    }

    public Tag3 createXmlNode(final XmlNodeView view, final int i) {
        return null;
    }

    public abstract void reportThrowable(final AbstractAppender out, final Throwable throwable);

    public String threadDumpText() {
        return OctoThread.describePriorities();
    }

    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public Stats createStats() {
        return null;
    }

    public final Runnable runnableFor(final String name) {
        return Closures.noOp;
    }

}
