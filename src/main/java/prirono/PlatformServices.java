package prirono;

/**
 * The services a platform offers an application: its resources and transports.
 */
public interface PlatformServices {
}
