/*
 * Runs posted Runnables one at a time, in posting order, on the Looper of the thread that builds
 * the queue; that thread must have a Looper. A plain task runs through a message to
 * IdleQueueHandler. A task that postWhenIdle wraps in IdleTask waits until the message queue is
 * idle. The handler removes and runs the head, then calls scheduleNext under the lock, so each
 * finished task schedules the next one.
 */
package com.torrazo.launcher;

import android.os.Looper;
import android.os.MessageQueue;
import android.util.Pair;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;

// Class that allows queuing of tasks based on whether the message queue is empty or not.
public class IdleTaskQueue
{
    LinkedList pendingTasks;
    private MessageQueue messageQueue;
    private IdleQueueHandler handler;

    public IdleTaskQueue()
    {
        pendingTasks = new LinkedList();
        messageQueue = Looper.myQueue();
        handler = new IdleQueueHandler(this);
    }

    public void post(Runnable runnable)
    {
        post(runnable, 0);
    }

    public void post(Runnable runnable, int priority)
    {
        synchronized(pendingTasks)
        {
            // Priority never changes order; tasks are always appended, and the value only selects
            // entries in removePendingTasks. Scheduling starts only when the list goes from empty
            // to one, because otherwise the running chain will reach the new task.
            pendingTasks.add(new Pair(runnable, Integer.valueOf(priority)));
            if(pendingTasks.size() == 1)
            {
                scheduleNext();
            }
        }
    }

    public void postWhenIdle(Runnable runnable)
    {
        postWhenIdle(runnable, 0);
    }

    public void postWhenIdle(Runnable runnable, int priority)
    {
        post(new IdleTask(this, runnable), priority);
    }

    void scheduleNext()
    {
        if(pendingTasks.size() > 0)
        {
            if(((Pair)pendingTasks.getFirst()).first instanceof IdleTask)
            {
                messageQueue.addIdleHandler(handler);
            } else
            {
                handler.sendEmptyMessage(1);
            }
        }
    }

    public void runPendingTasks()
    {
        // The list is copied and cleared under the lock, and the tasks run outside it. A message
        // or idle callback that was already scheduled then finds the list empty and returns.
        LinkedList tasksToRun = new LinkedList();
        synchronized(pendingTasks)
        {
            tasksToRun.addAll(pendingTasks);
            pendingTasks.clear();
        }
        
        Iterator iterator = tasksToRun.iterator();
        while (iterator.hasNext())
        {
            ((Runnable)((Pair)iterator.next()).first).run();
        }
    }

	public void removePendingTasks(int priority) {
		synchronized (pendingTasks) {
			ListIterator listIterator = pendingTasks.listIterator();

			while (listIterator.hasNext()) {
				Pair pair = (Pair) listIterator.next();
				if (((Integer) pair.second).intValue() == priority) {
					listIterator.remove();
				}
			}

		}
	}
   
}
