/*
 * Base for stream handles: keeps a byte status and a status-change listener under one lock, and
 * routes close and listener setup through tasks scheduled on the subclass's session component.
 * Status changes are compare-and-set, where -1 as the assumed old status matches any status, and
 * the listener is notified outside the lock.
 */
package prirono.session;

import prirono.osa2.listeners.ProblemListener;
import prirono.osa2.listeners.ProgressListener;
import prirono.osa2.listeners.StatusChangedListener;

public abstract class StreamSuperClass {


    public static final byte STATUS_UNINITIALIZED = 0;

    public static final byte STATUS_INITIALIZING = 1;

    public static final byte STATUS_READY = 2;

    public static final byte STATUS_CLOSED = 5;

    private StatusChangedListener statusListener;
    private byte status = STATUS_UNINITIALIZED;

    /**
     * Lock used to protect the 'status' variable.
     * This lock is also used to protect the statusListener variable.
     */
    private final Object lock = new Object();

    protected StreamSuperClass() {
    }

    protected abstract StreamSession getSession();

    protected final void setStatus(final byte status) {
        // Passes -1 so the change applies whatever the current status is, unless the status
        // already equals the new value.
        changeStatus((byte) -1, status);
    }

    private void setStatusListener(final StatusChangedListener listener) {
        synchronized (lock) {
            statusListener = listener;
        }
    }

    protected final void changeStatus(final byte assumedOldStatus, final byte newStatus) {
        changeStatusInternal(assumedOldStatus, newStatus);
    }

    /**
     * Example: at status 2, changeStatus(2, 5) sets 5 and notifies (2, 5); changeStatus(1, 5) at
     * status 2, or any change to the current value, does nothing and notifies no one.
     */
    private void changeStatusInternal(final byte assumedOldStatus, final byte newStatus) {
        byte oldStatus;
        StatusChangedListener listener;
        synchronized (lock) {
            // ( assumedOldStatus == -1 || assumedOldStatus == status ) ensures that this check is only performed when
            // a particular assumed old status is assumed
            if ((assumedOldStatus != -1 && assumedOldStatus != status) || status == newStatus) {
                // abort
                oldStatus = -1;
                listener = null;
            } else {
                oldStatus = status;
                status = newStatus;
                // The listener is copied under the lock and called after it is released, so other
                // threads are not blocked during the callback and it still gets a consistent old
                // and new pair.
                listener = statusListener;
            }
        }
        if (listener != null && oldStatus != -1) listener.statusChanged(oldStatus, newStatus);
    }

    public byte getStatus() {
        synchronized (lock) {
            return status;
        }
    }

    public final void setStatusChangedListener(final StatusChangedListener listener) {
        setStatusListener(listener);
    }

    public final void close(final Runnable listener) {
        getSession().component.scheduleMT(new prirono.session.CloseStreamTask(this, listener));
    }

    public final void setProgressListener(final ProgressListener progressListener) {
        getSession().component.scheduleMT(new prirono.session.SetProgressListenerTask2(this, progressListener));
    }

    protected void setProblemListener(final ProblemListener problemListener) {
        getSession().component.scheduleMT(new prirono.session.SetProblemListenerTask2(this, problemListener));
    }

}
