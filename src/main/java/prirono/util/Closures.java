package prirono.util;

import prirono.Assert;
import prirono.Callback;
import prirono.Channel2;
import prirono.EventHandler;
import prirono.EventListener;
import prirono.ShutdownStatus;
import prirono.SocketEndpoint;
import prirono.Startable;
import prirono.Startable2;
import prirono.StopReason;
import prirono.Task;

/**
 * Factory methods that wrap callbacks and listeners in runnables for scheduling.
 */
public final class Closures {

/**
  Returns a {@link Task} which calls {@link Callback#invoke() closure.invoke()}
  when run.

  @param closure the {@code Callback} to execute for the returned {@code Runnable}
  @return a {@code Runnable} which will execute the given {@code Callback}
*/
public static Runnable shutdownClosure(Callback closure)
{
	return new ShutdownClosure(closure);
}

/**
  Returns a completion runnable used to deliver the result
  of the given {@code socket} to the given {@code listener}.

  @param listener the listener receiving the result

  @param socket the socket whose result is delivered

  @return
	A Runnable which calls
	{@link EventListener#onMessage(StopReason) onMessage()}
	with the socket's {@link SocketEndpoint#getPayload() result},
	or with {@link StopReason#STOP} for the socket
	if the result is {@code null}
*/
public static Runnable deliverResult
(EventListener listener, SocketEndpoint socket) {
	Assert.requireNonNull(listener);
	Assert.requireNonNull(socket);
	// Both arguments are checked now, so a null fails here and not later when the runnable is run.
	return new ResultDelivery(socket, listener);
}

public static Runnable stopClosure(EventListener listener) {
    // Same effect as stopRunnable with the default reason, and it rejects a null listener with
    // NullPointerException.
    return stopRunnable(listener , StopReason.STOP);
}

public static Runnable stopClosureEq(EventListener listener)
{
	// Unlike stopClosure, the result compares equal by listener, so equal closures can be found in
	// sets.
	return new StopClosure(listener,
	  StopReason.STOP);
}

public static void waitForProcess(Process process, final Task closure) {
    // Returns at once; the closure is run by the launched waiter, not by the caller.
    new ProcessWaiter("process waiting", process, closure).start();
}

public static Runnable startClosure(Startable2 service) {
	return new StartTask(service);
}

/**
  Returns a Runnable which stops the given channel on behalf of the given runner.
*/
public static Runnable channelClosure(Channel2 channel, Startable runner) {
	return stopRunnable(channel, StopReason.STOP.withContext(runner));
}

public static Task createNoOp() {
	return new NoOpRunnable();
}

public static Runnable runIfNotOk
(Runnable runnable, ShutdownStatus condition)
{
	// The runnable runs only if the condition is not silent at run time, not at creation.
	return new NonOkRunnable(condition, runnable);
}

/**
  Returns a Runnable used to stop a given {@link EventListener}
  when the Runnable's {@code run()} method is called.

  @param listener the listener to stop by calling its
    {@link EventListener#onMessage(StopReason) onMessage()} method

  @param reason the reason passed to the listener
    
  @return A Runnable which calls
    {@link EventListener#onMessage(StopReason) onMessage()} on the given
    listener when run.

*/
public static Runnable stopRunnable(EventListener listener, StopReason reason)
{
	// Fails at creation so a null listener is not found only when the runnable runs.
	if (listener == null) throw new NullPointerException();
	
	return new StopRunnable(listener, reason);
}

/**
  Returns a runnable which passes the result of a request
  to an {@link EventHandler}.

  @param requestee the handler of the request

  @param request the socket-endpoint of the request

  @return A Runnable which calls {@link EventHandler#accept(StopReason) accept()}
    with a {@link StopReason} built from the request and its
    {@link SocketEndpoint#getPayload() result}.
*/
public static Runnable nevermindRunnable
(EventHandler requestee, SocketEndpoint request)
{
	return new CancelRunnable(requestee, request);
}

/**
  Returns a runnable which hands another runnable
  to {@link Channel2#scheduleRun(Runnable) scheduleRun()} of the given channel,
  when its {@code run()} method is called.

  @param executorService
    The channel to hand the given {@code runnable} to

  @param runnable
    The runnable to schedule

  @return a Runnable which schedules {@code runnable}
    instead of calling it directly when its
    {@link Runnable#run() run()} method is called

*/
public static Runnable executeRunnable
(Channel2 executorService, Runnable runnable)
{
	return new ExecuteRunnable(executorService, runnable);
}

/**
   Like {@link #nevermindRunnable(EventHandler, SocketEndpoint)},
   but run only through {@link #runIfNotOk(Runnable, ShutdownStatus)}
   with the request as condition.
*/
public static Runnable nevermind(final EventHandler recipient,
  final SocketEndpoint request)
{
	// The request is both the status checked and the source of the result passed on.
	return runIfNotOk(nevermindRunnable(recipient, request), request);
}

/**
 * One shared instance; holds no state, so sharing it is harmless.
 */
public final static Task noOp = createNoOp();

}
