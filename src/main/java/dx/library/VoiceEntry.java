package dx.library;

import java.awt.datatransfer.DataFlavor;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.sql.ResultSet;

/**
 * Library entry for one voice. The voice is null for entries built from a database row until
 * getVoice loads it.
 */
public class VoiceEntry extends DxDevice
{
	private model.voice.Block voice;
	
	/**
	 * The interaction data flavor/type.
	 */
	public static final DataFlavor voiceFlavor = new DataFlavor(
		dx.library.VoiceEntry.class, "DX Voice Database Entry");

	public VoiceEntry(int dbId, String name, String label, int deviceId, int libId, 
		int numExpansionECCs, model.voice.Block voice,		
		int parentId, int sequence, String childType, 
		int childCount, boolean canMoveChildrenUp)
	{
		super(dbId, name, label, deviceId, numExpansionECCs,
			parentId, sequence, childType, childCount, canMoveChildrenUp);

		this.voice = voice;
		flavors[0] = voiceFlavor;
	}

	private VoiceEntry(int dbId, model.voice.Block edit)
	{
		this(
			-1,
			edit.getName(), edit.getName(), 
			0, 0, 0, edit,
			-1, -1, "", 0, false);
	}

	public VoiceEntry(model.voice.Block edit)
	{
		this(-1, edit);
	}

	/**
	* The serialization method.
	* @return the input stream
	*/
	@Override
	public final InputStream getDataStream()
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		try
		{
		    // The prefix is written before the voice data. readFromResultSet reads them back in
		    // the same order, so both sides must change together.
		    getVoice().writePrefix(baos);
		    getVoice().write(baos);
		}
		catch (Exception ex)
		{
			common.ErrorLog.report("Application Error", ex);
		}
		
		return new ByteArrayInputStream(baos.toByteArray());
	}

	/**
	 * Loads this entry from a result set.
	 * @param rs the result set to load from
	 */
	@Override
	public final void readFromResultSet(ResultSet rs)
	{
		try
		{
			super.readFromResultSet(rs);

			BufferedInputStream bis = null;
			// Column 12 holds prefix and voice data, and column 13 the serialized metadata.
			bis = new BufferedInputStream(rs.getBinaryStream(12));

			// Entries made by VoiceCollection start with no voice, so an empty one is created to
			// read into.
			if (voice == null)
			    voice = new model.voice.Block(null, 0);
			voice.readPrefix(bis);
			voice.read(bis);

			ObjectInputStream ois = new ObjectInputStream(rs.getBinaryStream(13));
			metadata.read(ois);
		}
		catch (Exception ex)
		{
			common.ErrorLog.report("Application Error", ex);
		}
	}

	/**
	 * Gets the description of the data.
	 *
	 * @return the description
	 */
	@Override
	public final String getTypeName()
	{
		return "Voice Database Entry";
	}

	@Override
	public final common.synth.Operator getItem()
	{
		return getVoice();
	}
    
	public final model.voice.Block getVoice()
	{
		// Null means not yet loaded, and the base class is asked to load it.
		if (voice == null)
		{
			super.loadData();
		}

		return voice;
	}
	
	@Override
	public final void copyFrom(common.synth.Operator node)
	{
		// This entry's voice is loaded while the database id is still its own.
		getVoice();
		super.copyFrom(node);

		// node must be a VoiceEntry, or the cast throws ClassCastException. Its voice is loaded
		// if it is not yet.
		final VoiceEntry entry = (VoiceEntry)node;
		voice.copyData(entry.getVoice());
	}

    /**
     * Indicates whether the entry is copyable.
     * @return true
     */
	@Override
	public final boolean isCopyable()
	{
	    return true;
	}

    public final String getLabel()
    {
        return common.TextFormat.format(labelValue);
    }
}
