/*
 * Holds a total count and an array of switch items, and looks up an item by request type.
 */
package com.velberia.email.data;

public class SwitchData {
  private int total;
  private SwitchDataItem[] switchs;

  public int getTotal() {
    return total;
  }

  public void setTotal(int total) {
    this.total = total;
  }

  public SwitchDataItem[] getSwitches() {
    return switchs;
  }

  public void setSwitches(SwitchDataItem[] switchs) {
    this.switchs = switchs;
  }

  /**
   * Linear scan that returns the first item whose request type equals key. It returns null when
   * the array is null or nothing matches; elements must be non-null.
   */
  public SwitchDataItem getSwitch(int key) {
    if (switchs != null) {
      for (SwitchDataItem it : switchs) {
        if (key == it.getRequestType()) {
          return it;
        }
      }
    } else {
      return null;
    }

    return null;
  }
}
