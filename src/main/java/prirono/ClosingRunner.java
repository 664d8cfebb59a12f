package prirono;

public class ClosingRunner implements Runnable {
    final PendingJob owner;

    /**
     * The manager is cleared before the job runs, so the job runs unmanaged.
     */
    public void run() {
        PendingJob.setManager(owner, null);
        (PendingJob.targetOf(owner)).runJob(owner);
    }

    ClosingRunner(PendingJob owner) {
        this.owner = owner;
    }
}
