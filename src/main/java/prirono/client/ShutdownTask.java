/*
 * Calls close on every session the manager holds when it runs, working through the array from
 * values(); SessionManager.close schedules it on the executor.
 */
package prirono.client;

public class ShutdownTask implements Runnable {
  final SessionManager manager;

  ShutdownTask(final SessionManager manager) {
    this.manager = manager;
  }

  @Override
  public void run() {
    final Object[] vs = SessionManager.getSessions(manager).values();
    for (int i = 0; i < vs.length; i++)
      ( (Session) vs[i]).close();
  }
}
