/*
 * Runs after the select thread ends: closes each given channel with the exit status, then stores
 * that status on the owning SelectorManager and clears its thread reference.
 */
package prirono;

public class SelectExitTask implements Runnable {

    final SelectThread selectThread;
    private final ChannelBase[] channels;
    private final Keyed exitStatus;

    @Override
    public void run() {
        // Channels are closed before the status is stored, so the owner reports the exit status
        // only after its channels have been closed.
        for (int i = 0; i < channels.length; i++) {
            channels[i].closeWith(exitStatus);
        }
        SelectorManager.setExitStatus(SelectThread.getOwner(selectThread), exitStatus);
        SelectorManager.clearThread(SelectThread.getOwner(selectThread), SelectThread.getOwner(selectThread));
    }

    SelectExitTask(SelectThread selectThread, ChannelBase[] channels, Keyed exitStatus) {
        this.selectThread = selectThread;
        this.channels = channels;
        this.exitStatus = exitStatus;
    }

}
