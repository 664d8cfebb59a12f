package prirono;

import prirono.util.xml.XmlNodeView;

/**
 * Log sink that numbers every entry and sends it to a console logger.
 */
public final class SimpleLogInstance implements LogSink {

    private final Monitor lock = Monitor.of(this);
    private final Monitor sendLock;
    private final LogConfig configStore;
    private XmlNodeView config;
    private long sequence;
    private final MessageHandler consoleTarget;
    private final StatusListener logger;
    private boolean enabled;

    @Override
    public void log(Object object, String lg, int severity,
            String msg) {
        // Lower seven bits carry the level; bit 128 is a separate flag checked below.
        int level = severity & 127;
        long sn1;
        synchronized (lock) {
            // The sequence number advances even when logging is disabled, so gaps in numbers mark
            // suppressed entries.
            sn1 = sequence++;
            if (!enabled) {
                return;
            }
        }
        LogEntry le = new LogEntry(
                LogSource.DEFAULT, sn1,
                prirono.util.TextUtil.firstLine(OctoThread.currentName()),
                prirono.util.TextUtil.firstLine(
                        OctoThread.currentBrokerName()),
                object,
                prirono.util.TextUtil.firstLine(msg),
                lg, severity);
        // A ProtocolError is attached when the level is below 10 with no error yet, or when bit
        // 128 is set; for example severity 133 has level 5 and the flag bit, and either condition
        // alone is enough.
        if ((level < 10) && (le.error == null)
                || ((severity & 128) == 128)) {
            le.error = new ProtocolError();
        }
        // Dispatch happens under the send lock, separate from the sequence lock, so numbering
        // never waits on output.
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
        // A "log" child of the context XML wins; otherwise the stored default configuration is
        // used.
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
        if (config == null) {
            config = configStore.getXml();
        }
        // A missing "enabled" attribute means logging stays on.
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
        logger = new ConsoleLogger(consoleTarget, null);
        enabled = true;
    }
}
