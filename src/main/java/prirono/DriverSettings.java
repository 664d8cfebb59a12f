package prirono;

/**
 * Settings for a driver created by an XmlConfig.
 */
public interface DriverSettings {
}
