/*
 * Result callback for MemoryUtils.releaseMemory, called on that method's worker thread.
 */
package com.torrazo.launchercleaner.utils;

import java.util.ArrayList;

public interface MemoryCallback {
  public void onMemoryReleased(long avail,int percentage,ArrayList<String> details);
}
