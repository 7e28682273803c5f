/*
 * One-way cancellation flag shared between a task and the code that may stop it, with listeners
 * that run once when the flag is first set. Every public method locks on the instance, so a
 * listener added around the time of cancel either runs during notification or runs at once on
 * registration, never both and never neither. Listeners run while the lock is held, so other
 * threads calling in wait until every listener has returned.
 */
package com.dortedex.lib.async;

import com.dortedex.lib.log.AxisLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TaskCancellation {

    private boolean cancel;
    private List<OnCancelListener> listeners = new CopyOnWriteArrayList<>();

    public interface OnCancelListener {
        void onCancel();
    }

    /**
     * Will cancel current process if it is possible.
     */
    public synchronized void cancel() {
        if (cancel) {
            return;
        }

        AxisLog.v("cancel()");
        // The flag is set before notifying, so listeners, and any addListener call made from
        // inside a listener, already see the cancelled state.
        cancel = true;
        notifyCancel();
    }

    private synchronized void notifyCancel() {
        // The assumption is that the notification requires small amount of time.
        for (OnCancelListener item : listeners) {
            item.onCancel();
        }
        // Clearing the list after notification means a listener fires at most once and the list
        // holds no references after cancellation.
        listeners.clear();
    }

    public synchronized boolean isCancelled() {
        return cancel;
    }

    public synchronized void addListener(OnCancelListener onCancelListener) {
        if (cancel) {
            // If onCancelListener is registered "late"(too late) return as if the call was registered since there is
            // no code to execute left.
            onCancelListener.onCancel();
        } else {
            listeners.add(onCancelListener);
        }
    }

    public synchronized void removeListener(OnCancelListener onCancelListener) {
        listeners.remove(onCancelListener);
    }

}
