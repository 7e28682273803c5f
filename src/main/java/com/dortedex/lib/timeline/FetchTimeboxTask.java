/*
 * Runs one timebox load off the main thread, filling the Timebox from the local database or
 * handing it to a FetchTimeboxFromServer. The constructor ties the task to the timebox's cancel
 * listeners, so cancelling the timebox cancels the task. For a timebox in INIT status, a missing
 * record, or a partial one when the cache may not be used, switches the timebox to loading,
 * deletes the stale record and delegates the rest to the server fetch. Otherwise it loads the
 * stored events, builds the UI events, marks the timebox done and detaches the listeners.
 */
package com.dortedex.lib.timeline;

import android.os.AsyncTask;

import com.dortedex.lib.log.AxisLog;
import com.dortedex.lib.timeline.listeners.TimeboxCancelListener;

public class FetchTimeboxTask extends AsyncTask<Void, Void, Void> {

    private FetchTimeboxFromServer fetchTimeboxFromServer;
    private Timebox timebox;
    private boolean useCache;

    public FetchTimeboxTask(FetchTimeboxFromServer fetchTimeboxFromServer, Timebox timebox, boolean useCache) {
        this.fetchTimeboxFromServer = fetchTimeboxFromServer;
        this.timebox = timebox;
        this.useCache = useCache;

        timebox.addTimeboxCancelListener(timeboxCancelListener);
    }

    private TimeboxCancelListener timeboxCancelListener = new TimeboxCancelListener() {
        @Override
        public void onTimeboxCancel() {
            AxisLog.v("cancel, " +
                    "timebox.start=" + timebox.start +
                    "timebox.end=" + timebox.end);
            // Passing false lets a running doInBackground finish instead of interrupting it.
            FetchTimeboxTask.this.cancel(false);
        }
    };

    @Override
    protected Void doInBackground(Void... voids) {
        // A timebox not in INIT skips the lookup and builds UI events from the events it already
        // holds.
        if (TimeboxStatus.INIT.equals(timebox.getStatus())) {
            TimeboxDb timeboxDb = TimeboxDb.get(timebox, fetchTimeboxFromServer.getSerialNumber(), fetchTimeboxFromServer.getVideoSource());
            // A partial record is reused only when useCache is true; && binds tighter than ||.
            if (timeboxDb == null || timeboxDb.isPartial() && !useCache) {
                timebox.loading();
                if (timeboxDb != null)
                    timeboxDb.delete();
                // Detached before the handover, so a later timebox cancel no longer cancels this
                // finished task.
                timebox.removeTimeboxCancelListeners();
                fetchTimeboxFromServer.execute(timebox);
                // The server fetch takes over building the timebox.
                return null;
            }

            AxisLog.v("Found in databases: " + timeboxDb);
            timebox.setEvents(EventDb.getAll(timeboxDb));
        }

        timebox.createUiEvents();
        timebox.done();
        timebox.removeTimeboxCancelListeners();

        return null;
    }
}
