package com.velberia.skin.net;

/**
 * Listens to transfer progress.
 */
public interface ProgressListener {

  /**
   * This method will be called when some bytes were transferred.
   *
   * @param num - the number of bytes that were successfully transferred.
   */
  public void transferred(long num);
}
