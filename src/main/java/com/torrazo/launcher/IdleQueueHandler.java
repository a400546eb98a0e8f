package com.torrazo.launcher;

import android.os.Handler;
import android.os.Message;
import android.util.Pair;


// Handler class that works with queued idle tasks in the queue
// This is used by IdleTaskQueue to run pending tasks.
class IdleQueueHandler extends Handler
    implements android.os.MessageQueue.IdleHandler
{

    final IdleTaskQueue owner;

    IdleQueueHandler(IdleTaskQueue queue)
    {
    	owner = queue;
    }

    /**
     * Runs one task per call. It returns quietly if runPendingTasks or removePendingTasks already
     * emptied the list.
     */
    public void handleMessage(Message message)
    {
        Runnable runnable;
        synchronized(owner.pendingTasks)
        {
            if(owner.pendingTasks.size() == 0)
            {
            	return;
            }
            runnable = (Runnable)((Pair)owner.pendingTasks.removeFirst()).first;
        }
        // Runs outside the lock so the task can post new work without blocking.
        runnable.run();
        synchronized(owner.pendingTasks)
        {
        	owner.scheduleNext();
        }
    }

    public boolean queueIdle()
    {
        handleMessage(null);
        // Returning false unregisters this idle handler after one task. scheduleNext adds it again
        // if the next task is also an idle task.
        return false;
    }
}
