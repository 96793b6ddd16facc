/*
 * Callback interface that receives the group and the newly selected id.
 */
package com.android.remotecare.widget;

public interface OnSelectionChangeListener
{
  public void onSelectionChanged(TableRadioGroup tablegroup, int id);
}
