package com.torrazo.launcher;

// Implementation of task that can be queued in an IdleTaskQueue
class IdleTask implements Runnable
{
    /**
     * The class type is the marker that scheduleNext checks to wait for idle.
     */
    final IdleTaskQueue owner;
    Runnable task;

    IdleTask(IdleTaskQueue queue, Runnable task)
    {
    	owner = queue;
    	this.task = task;
    }

    public void run()
    {
    	task.run();
    }
}
