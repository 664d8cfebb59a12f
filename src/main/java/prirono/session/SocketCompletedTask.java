/*
 * Runnable that derives a problem from the Prirono connection's context, logs it, and reports it
 * to the system with the connection's denied flag; a null problem is only logged.
 */
package prirono.session;

import prirono.client.problem.Problem;

public class SocketCompletedTask implements Runnable
{
  final StreamSystem system;

  SocketCompletedTask(StreamSystem owner, PrironoConnection connection)
  {
    this.system = owner;
    this.connection = connection;
  }

  private final PrironoConnection connection;

  public void run()
  {
    Problem problem = Problem.fromContext(connection, false);
    StreamSystem.log("Socket completed called with "+problem,15, StreamSystem.getLogTag(system));

    if (problem!=null)
    {
      system.reportProblem(problem, connection.isDenied());
    }
  }
}
