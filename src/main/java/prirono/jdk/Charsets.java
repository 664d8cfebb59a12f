/*
 * Offers static entry points that forward to the one RuntimeSupport chosen by JdkBinding, so every
 * caller shares the same bound implementation. describeRuntime also builds a one-line bracketed
 * status string from the platform's system stats and the binding's own stats.
 */
package prirono.jdk;

import prirono.ChannelFactory;
import prirono.RateFormatter;
import prirono.Stats;
import prirono.Tag3;
import prirono.Token;
import prirono.platform.PlatformHolder;
import prirono.util.AbstractAppender;
import prirono.util.CharBuilder;
import prirono.util.xml.XmlNodeView;

public final class Charsets {

    /**
     * Read during class initialization, so using this class first triggers JdkBinding's static
     * selection; if that selection throws, this class cannot initialize either.
     */
    private final static RuntimeSupport support = JdkBinding.getInstance();

    /**
     * Produces text shaped like [P.N=v | jdk: heap.used=v, heap.max=v, ...]. If the binding offers
     * no Stats, the support object itself is appended through appendObject instead.
     */
    public static String describeRuntime() {
        final CharBuilder text = new CharBuilder();

        text.addChar('[');

        Stats stats = PlatformHolder.getPlatform().getSystemInfo();
        // Only index 0 of the platform stats is shown, with its value and its type narrowed to int
        // passed to RateFormatter in the same way as the loop below.
        if (stats != null && stats.getCount() > 0) {
            text.appendText(stats.getName()).appendChar('.').appendText(stats.getNameAt(0)).appendChar('=');
            text.appendText(RateFormatter.format(
                    stats.getValueByIndex(0),
                    (int) stats.getValueAt(0))
            );
            text.appendText(" | ");
        }

        stats = support.createStats();
        if (stats == null) {
            text.appendObject(support);
        } else {
            text.appendText(stats.getName());

            final int count = stats.getCount();
            // ': ' goes before the first printed entry and ', ' before later ones, so skipped
            // entries never leave a stray separator.
            String separator = ": ";

            for (int i = 0; i < count; i++) {
                final String name = stats.getNameAt(i);
                if (name == null) {
                    continue;
                }

                final long type = stats.getValueAt(i);

                // Entries whose type has the 0x40000 bit set are left out of the text.
                if ((0x40000L & type) != 0) {
                    continue;
                }

                final long value = stats.getValueByIndex(i);
                // Long.MIN_VALUE marks a value that could not be read; MemoryStats returns it when
                // no MemoryUsage was fetched for the index.
                if (value == Long.MIN_VALUE) {
                    continue;
                }

                text.appendText(separator).appendText(name).appendChar('=');
                text.appendText(RateFormatter.format(value, (int) type));

                separator = ", ";
            }
        }

        text.appendText("]");

        return text.toString();
    }

    public static String identity(final String val) {
        return val;
    }

    public static String threadDumpText() {
        return support.threadDumpText();
    }

    public static ChannelFactory platformInfo() {
        return support.createPlatformInfo();
    }

    public static String timeSourceName() {
        return support.timeSourceName();
    }

    /**
     * Always yields Closures.noOp whatever the name, because runnableFor is final in
     * RuntimeSupport.
     */
    public static Runnable runnableFor(final String name) {
        return support.runnableFor(name);
    }

    public static void reportThrowable(final AbstractAppender out, final Throwable throwable) {
        support.reportThrowable(out, throwable);
    }

    /**
     * Returns the current time stamp in milliseconds from the bound time source.
     */
    public static long currentTimeMillis() {
        return support.currentTimeMillis();
    }

    public static Token transform(final Token token) {
        return support.transform(token);
    }

    public static Tag3 createXmlNode(final XmlNodeView view, final int i) {
        return support.createXmlNode(view, i);
    }


    public static String threadStackText(final Thread t) {
        return support.threadStackText(t);
    }

}
