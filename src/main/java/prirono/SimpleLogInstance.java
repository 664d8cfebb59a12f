/*
 * Log sink that numbers each entry, builds a LogEntry with thread names and the message's first
 * line, and passes it to a StatusListener. That listener writes to the console, a file, both or
 * neither. attach reads the settings from the application context or the merged defaults and
 * replaces the listener. lock guards sequence and enabled; sendLock guards writing and replacing
 * the listener.
 */
package prirono;

import java.io.IOException;

import prirono.util.xml.XmlNodeView;

public final class SimpleLogInstance implements LogSink {

    private final Monitor lock = Monitor.of(this);
    private final Monitor sendLock;
    private final LogConfig configStore;
    private XmlNodeView config;
    private long sequence;
    private final MessageHandler consoleTarget;
    private volatile StatusListener logger;
    private boolean enabled;

    @Override
    public void log(Object object, String lg, int severity,
            String msg) {
        // The low seven bits are the level, and bit 128 forces an error object. For example,
        // severity 133 gives level 5 with the flag set; severity 5 gets an error only if the entry
        // has none; severity 15 is left unchanged.
        int level = severity & 127;
        long sn1;
        synchronized (lock) {
            // The number is taken before the enabled check, so entries dropped while logging is
            // disabled still use up sequence numbers.
            sn1 = sequence++;
            if (!enabled) {
                return;
            }
        }
        LogEntry le = new LogEntry(
                TimeBase.DEFAULT, sn1,
                prirono.util.StringMisc.firstLine(OctoThread.currentName()),
                prirono.util.StringMisc.firstLine(
                        OctoThread.currentBrokerName()),
                object,
                prirono.util.StringMisc.firstLine(msg),
                lg, severity);
        if ((level < 10) && (le.error == null)
                || ((severity & 128) == 128)) {
            le.error = new ProtocolError();
        }
        dispatch(le);
    }

    public void setEnabled(boolean en) {
        synchronized (lock) {
            enabled = en;
        }
    }

    public void flush2() {
        synchronized (lock) {
            logger.finish();
        }
    }

    private void dispatch(final LogEntry le) {
        synchronized (sendLock) {
            logger.finishWith(le);
        }
    }

    @Override
    public void attach(ApplicationContext ctx) {
        config = null;
        if (ctx != null) {
            XmlNodeView ctxXml = ctx.getXmlView();
            if (ctxXml != null) {
                XmlNodeView logXml = ctxXml.findChildNamed(
                        "log",
                        (XmlNodeView) null);
                if (logXml != null) {
                    config = logXml;
                }
            }
        }
        // Defaults merged by configure are used only when the context has no log node, and only at
        // the next attach.
        if (config == null) {
            config = configStore.asNode();
        }
        // Entries go to the console and to the file at logpath as the config's console and file
        // children enable them; with neither they go nowhere.
        StatusListener file = null;
        XmlNodeView fileXml = config.findChildNamed("file", (XmlNodeView) null);
        String path = prirono.util.XmlAttributeParser.getBooleanAttributeOrDefault(
                fileXml, "enabled", false)
                ? prirono.util.XmlAttributeParser.getStringAttribute(fileXml, "logpath", null)
                : null;
        if (path != null) {
            // A file that can't be opened is logged, and the listener is built without it.
            try {
                file = new FileLogger(LogFormatter2.forName("file"), path);
            } catch (IOException e) {
                Log2.log(e, "Cannot open log file " + path, 5, "SLogInst");
            }
        }
        boolean console = prirono.util.XmlAttributeParser.getBooleanAttributeOrDefault(
                config.findChildNamed("console", (XmlNodeView) null), "enabled", false);
        // Swapped under sendLock, so no dispatch writes while the listener is being replaced.
        synchronized (sendLock) {
            logger = new ConsoleLogger(console ? consoleTarget : null, file);
        }
        // This local is the config's own enabled attribute, defaulting to true; setEnabled stores
        // it in the field.
        boolean enabled = prirono.util.XmlAttributeParser.getBooleanAttributeOrDefault(
                config, "enabled", true);
        Log2.log(
                "SimpleLogInstance started with logging set to "
                + enabled, 20, "SLogInst");
        setEnabled(enabled);
    }

    @Override
    public void configure(LogConfig cfg) {
        if (cfg != null) {
            configStore.merge(cfg);
        }
    }

    @Override
    public void flush() {
        flush2();
    }

    public SimpleLogInstance() {
        sendLock = Monitor.named(this, "send");
        configStore = LogConfig.createDefaults();
        config = null;
        sequence = 0;
        consoleTarget = LogFormatter2.forName("console");
        // Until attach runs, entries go to the console only and logging is enabled.
        logger = new ConsoleLogger(consoleTarget, null);
        enabled = true;
    }
}
