/*
 * Keeps a TableRadioGroup to a single choice: on a check change it unchecks the previously checked
 * id and stores the new button's id. The group's protect flag stays set while unchecking, so any
 * callback raised by that uncheck returns at once.
 */
package com.android.remotecare.widget;

import android.widget.CompoundButton;

final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
	final TableRadioGroup group;
	CheckedChangeListener(TableRadioGroup tablegroup)
	  {
	    this.group = tablegroup;
	  }
	@Override
	public final void onCheckedChanged(CompoundButton button, boolean isChecked)
	  {
	    if (!this.group.protectFromCheckedChange)
	    {
	      this.group.protectFromCheckedChange = true;
	      if (group.checkedId != -1)
	    	this.group.uncheck(this.group.checkedId);
	      this.group.protectFromCheckedChange = false;
	      int id = button.getId();
	      this.group.setCheckedId(id);
	    }
	  }
}
