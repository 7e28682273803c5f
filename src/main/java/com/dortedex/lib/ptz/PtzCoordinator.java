package com.dortedex.lib.ptz;

import com.dortedex.lib.log.AxisLog;
import com.dortedex.lib.ptz.communication.PtzCommand;
import com.dortedex.lib.ptz.communication.PtzCommunicator;
import com.dortedex.lib.ptz.communication.commands.PtzCenterCommand;
import com.dortedex.lib.ptz.communication.commands.PtzZoomCommand;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs PTZ commands one at a time on a single background thread, so commands reach the
 * communicator in the order they were given.
 */
class PtzCoordinator {
  private static final int MAX_QUEUE_SIZE = 4;
  private final PtzCommunicator ptzCommunicator;
  private final ThreadPoolExecutor threadPoolExecutor;

  /**
   * Create a new PTZ coordinator.
   * @param ptzCommunicator The interface for communicating the PTZ commands
   *                        to the correct implementation.
   */
  PtzCoordinator(PtzCommunicator ptzCommunicator) {
    this.ptzCommunicator = ptzCommunicator;
    // One core and one max thread keep commands strictly serial; the queue itself is unbounded, so
    // its size is capped by hand after each submit.
    this.threadPoolExecutor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
        new LinkedBlockingQueue<>());
  }

  /**
   * Executes any PTZ command given to the internal thread. Non blocking.
   * @param ptzCommand the command to be executed on another thread.
   */
  void executeCommand(PtzCommand ptzCommand) {
    // A command whose type does not match its class fails with ClassCastException on the worker
    // thread, not here.
    switch (ptzCommand.getType()) {
      case CENTER:
        threadPoolExecutor.execute(new Runnable() {
          @Override
          public void run() {
            ptzCommunicator.executePtzCenterCommand((PtzCenterCommand) ptzCommand);
          }
        });
        break;
      case ZOOM:
        threadPoolExecutor.execute(new Runnable() {
          @Override
          public void run() {
            ptzCommunicator.executePtzZoomCommand((PtzZoomCommand) ptzCommand);
          }
        });
        break;
      default:
        // Unknown types are only logged and nothing is queued, but the queue trim below still
        // runs.
        AxisLog.d("PTZ command: " + ptzCommand.getType() + " is not handled!");
    }

    // Avoids queue build up by dropping the oldest pending command.
    if (threadPoolExecutor.getQueue().size() > MAX_QUEUE_SIZE) {
      // Drops the oldest waiting command, so at most MAX_QUEUE_SIZE stay pending; the one already
      // running is not in the queue and is unaffected.
      threadPoolExecutor.getQueue().poll();
      AxisLog.d("PTZ command queue full, removed from head");
    }
  }
}
