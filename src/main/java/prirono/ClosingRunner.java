package prirono;

public class ClosingRunner implements Runnable {
    final HeaderReadHandler owner;

    /**
     * The current response is cleared before the handler is set on its reader again, so it waits
     * for the next message.
     */
    public void run() {
        HeaderReadHandler.setCurrentResponse(owner, null);
        HeaderReadHandler.getReader(owner).addListener(owner);
    }

    ClosingRunner(HeaderReadHandler owner) {
        this.owner = owner;
    }
}
