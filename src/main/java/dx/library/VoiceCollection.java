/*
 * Holds the library's voice entries as a container node; each child it creates is a VoiceEntry
 * with no voice attached, so the voice is read only when getVoice first asks for it.
 */
package dx.library;

import java.awt.datatransfer.DataFlavor;

public class VoiceCollection extends common.synth.NodeCollection
{
	private static DataFlavor voiceCollectionFlavor = new DataFlavor(
		dx.library.VoiceCollection.class, "DX Voice Database Entry Collection");
	
	public VoiceCollection(common.synth.Operator parent)
    {
    	super(parent, 0, "VOICES");
    	flavors[0] = voiceCollectionFlavor;
    	refreshName();
    }

	@Override
	public final common.synth.db.DatabaseEntry createChild(int dbId, String name, String label, int devId,
		int libId, int numExpansionECCs, int parentId, int sequence, String type, int count,
		boolean canMoveChildrenUp)
	{
	    return new VoiceEntry(dbId, name, label, devId, libId, numExpansionECCs, null,
	    	parentId, sequence, type, count, canMoveChildrenUp);
	}

	@Override
	public final void refreshName()
	{
		super.refreshName();
		// Set after super.refreshName so this label stays; getTypeName returns the same text.
		displayName = "Voices";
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
    	// The copy gets the same parent, then copyFrom fills it from this collection.
    	final VoiceCollection node = new VoiceCollection(parent);
		node.copyFrom(this);
    	return node;
    }

	@Override
	public final String getTypeName()
	{
		return displayName;
	}

	public final VoiceEntry getVoiceAt(int index)
	{
		return (VoiceEntry)super.get(index);
	}

	public final VoiceEntry getVoice(int index)
	{
	    // Throws ClassCastException if the child at index is not a VoiceEntry.
	    return (VoiceEntry)get(index);
	}
}
