/*
 * Supplies a current time reading as a long; callers subtract readings.
 */
package prirono;

public interface Clock
{
  long now();
}
