/*
 * Frame loop for Wave: each run rebuilds the paths, invalidates the view and reposts itself until
 * Wave removes it.
 */
package com.torrazo.launchercleaner.view;

class WaveRunnable implements Runnable {
	final Wave wave;

	WaveRunnable(Wave wave) {
		super();
		this.wave = wave;
	}

	public void run() {
		long delayMillis = 0;
		synchronized (wave) {
			long start_time = System.currentTimeMillis();
			wave.updateWavePath();
			wave.invalidate();
			// For example, 5 ms of work gives an 11 ms delay, and anything over 16 ms gives 0.
			delayMillis = (16 - (System.currentTimeMillis() - start_time));// 60FPS
			wave.postDelayed(this, (delayMillis >= 0 ? delayMillis : 0));
		}
	}
}
