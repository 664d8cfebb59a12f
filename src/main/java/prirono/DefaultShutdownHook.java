/*
 * Flushes Log2 and then ends the process with status 0.
 */
package prirono;

public class DefaultShutdownHook implements ThrowingAction
{

    public void run()
    {
	Log2.flush();
	ProcessControl.exit(0);
    }

    DefaultShutdownHook()
    {
    }
}
