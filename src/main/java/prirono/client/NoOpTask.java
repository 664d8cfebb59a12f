/*
 * Runnable whose run method does nothing at all.
 */
package prirono.client;

public final class NoOpTask implements Runnable {
  @Override
  public final void run() {}
}
