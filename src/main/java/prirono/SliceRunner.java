package prirono;

/**
 * Sets the handler on its reader again, keeping the current response.
 */
public class SliceRunner implements Runnable {
    final HeaderReadHandler owner;

    public void run() {
        HeaderReadHandler.getReader(owner).addListener(owner);
    }

    SliceRunner(HeaderReadHandler owner) {
        this.owner = owner;
    }
}
