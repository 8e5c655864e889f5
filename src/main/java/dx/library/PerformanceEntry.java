package dx.library;

import java.awt.datatransfer.DataFlavor;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.sql.ResultSet;

/**
 * Library entry for one performance. The performance is null for entries built from a database
 * row, and getPerformance asks the base class to load it on first use.
 */
public class PerformanceEntry extends DxDevice
{
	private model.performance.OperatorItem performance;
	
	/**
	 * The interaction data flavor/type.
	 */
	public static final DataFlavor performanceFlavor = new DataFlavor(
		dx.library.PerformanceEntry.class, "DX Performance Database Entry");

	public PerformanceEntry(int dbId, String name, String label, int deviceId, int libId, 
		int numExpansionECCs, model.performance.OperatorItem performance,		
		int parentId, int sequence, String childType, 
		int childCount, boolean canMoveChildrenUp)
	{
		super(dbId, name, label, deviceId, numExpansionECCs,
			parentId, sequence, childType, childCount, canMoveChildrenUp);

		this.performance = performance;
		// Slot 0 of the flavor list marks this entry as a performance for data transfer.
		flavors[0] = performanceFlavor;
	}

	private PerformanceEntry(int dbId, model.performance.OperatorItem edit)
	{
		// An entry not yet stored: database and parent ids are -1, and name and label are both the
		// performance name.
		this(
			-1,
			edit.getName(), edit.getName(), 
			0, 0, 0, edit,
			-1, -1, "", 0, false);
	}

	public PerformanceEntry(model.performance.OperatorItem edit)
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
		// If writing fails, the error is reported and the bytes written so far are returned, so
		// the stream is never null.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		try
		{
			getPerformance().write(baos);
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
			// Column 12 holds the performance data and column 13 the serialized metadata.
			bis = new BufferedInputStream(rs.getBinaryStream(12));
			// Entries made by PerformanceCollection start with no performance, so an empty one is
			// created to read into.
			if (performance == null)
			    performance = new model.performance.OperatorItem(null, 0);
			performance.read(bis);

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
		return "Performance Database Entry";
	}

	@Override
	public final common.synth.Operator getItem()
	{
		return getPerformance();
	}
    
	public final model.performance.OperatorItem getPerformance()
	{
		// Null means the data has not yet been loaded from the database.
		if (performance == null)
		{
			super.loadData();
		}

		return performance;
	}

	@Override
	public final void copyFrom(common.synth.Operator node)
	{
		// This entry's performance is loaded while the database id is still its own.
		getPerformance();
		super.copyFrom(node);

		// node must be a PerformanceEntry, or the cast throws ClassCastException. Its performance
		// is loaded if it is not yet.
		final PerformanceEntry entry = (PerformanceEntry)node;
		performance.copyData(entry.getPerformance());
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
