package prirono;

/**
 * Runs the job's target with the job, leaving its manager untouched.
 */
public class SliceRunner implements Runnable {
    final PendingJob owner;

    public void run() {
        (PendingJob.targetOf(owner)).runJob(owner);
    }

    SliceRunner(PendingJob owner) {
        this.owner = owner;
    }
}
