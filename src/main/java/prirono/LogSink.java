/*
 * The operations a log sink offers: flush, log a text, configure and attach to a context.
 */
package prirono;

/**
 * The log facility.
 * <p>
 * 
 */
public interface LogSink
{
    void flush();
    void log(Object o, String category, int level, String text);
    void configure(LogConfig config);
    void attach(ApplicationContext ctx);
}
