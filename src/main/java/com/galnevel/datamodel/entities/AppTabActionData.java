/*
 * Holds a list of AppTabActionItem entries and adds no parcel data beyond BaseDataModel's empty
 * write.
 */
package com.galnevel.datamodel.entities;

import java.util.List;

public class AppTabActionData extends BaseDataModel
{
	private List<AppTabActionItem> ApptabAction;

	public List<AppTabActionItem> getApptabAction()
	{
		return ApptabAction;
	}

	public void setApptabAction( List<AppTabActionItem> ApptabAction )
	{
		this.ApptabAction = ApptabAction;
	}

}
