/*
 * The callback form of one LoadTask step. It receives the task and the shared PreviewLoadResult.
 */
package com.torrazo.launcher;

/**
 * One step of a LoadTask: the background load, or applying its result on the main thread.
 */
interface TaskCallback {
    void run(LoadTask task, PreviewLoadResult result);
}
