/*
 * Holds the library's performance entries as a container node; each child it creates is a
 * PerformanceEntry with no performance attached, so the data is read only when getPerformance
 * first asks for it, and the typed getters cast children back to PerformanceEntry.
 */
package dx.library;

import java.awt.datatransfer.DataFlavor;

public class PerformanceCollection extends common.synth.NodeCollection
{
	private static DataFlavor collectionFlavor = new DataFlavor(
		dx.library.PerformanceCollection.class, "DX Performance Database Entry Collection");
	
	public PerformanceCollection(common.synth.Operator parent)
    {
    	super(parent, 0, "PERFORMANCES");
    	flavors[0] = collectionFlavor;
    	refreshName();
    }

	@Override
	public final common.synth.db.DatabaseEntry createChild(int dbId, String name, String label, int devId,
		int libId, int numExpansionECCs, int parentId, int sequence, String type, int count,
		boolean canMoveChildrenUp)
	{
	    // Passing null for the performance defers loading until the entry's getPerformance runs
	    // loadData.
	    return new PerformanceEntry(dbId, name, label, devId, libId, numExpansionECCs, null,
	    	parentId, sequence, type, count, canMoveChildrenUp);
	}

	@Override
	public final void refreshName()
	{
		super.refreshName();
		// Assigned after super.refreshName, so this fixed label is the one left in place, with its
		// length kept in step.
		displayName = "Performances";
		displayNameLength = displayName.length();
	}

	@Override
	public final boolean isContainer()
	{
		return true;  // always a container
	}
	
    @Override
    public Object clone()
    {
    	final PerformanceCollection node = new PerformanceCollection(parent);
		node.copyFrom(this);
    	return node;
    }

	@Override
	public final String getTypeName()
	{
		return displayName;
	}
	
	public final PerformanceEntry getPerformanceAt(int index)
	{
		return (PerformanceEntry)super.get(index);
	}

	public final PerformanceEntry getPerformance(int index)
	{
	    return (PerformanceEntry)get(index);
	}
}
