/*
 * Checked exception that carries a message plus an optional Vector of ids, given as a Vector, as
 * one non-empty string, or appended later through addId.
 */
package com.nortaria.lib.dm;

import java.util.Vector;

public class DataException
extends Exception
{
public Vector mIds;

public DataException(String pMessage, Vector pIds)
{
	super(pMessage);
	mIds = null;
	if (pIds != null) mIds = pIds;
}

public DataException(String pMessage, String pId)
{
	super(pMessage);
	mIds = null;
	if ((pId != null) && (pId.length() > 0)) {
		if (mIds == null) mIds = new Vector();
		mIds.add(pId);
		}
}

public void addId(Vector pIds)
{
	if (mIds == null) mIds = new Vector();
	for (int i = 0; i < pIds.size(); i++)
	   mIds.add(pIds.get(i));
}
}
