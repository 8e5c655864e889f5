package dx.library;

/**
 * Library entry of a DX item: a database entry with the device and expansion values of the DX.
 */
public abstract class DxDevice extends common.synth.db.DatabaseEntry
{
	protected int deviceId;
	protected int numExpansionECCs;

	public DxDevice(int dbId, String name, String label, int deviceId, int numExpansionECCs,
		int parentId, int sequence, String childType, int childCount, boolean canMoveChildrenUp)
	{
		super(dbId, name, label, parentId, sequence, childType, childCount, canMoveChildrenUp);

		this.deviceId = deviceId;
		this.numExpansionECCs = numExpansionECCs;
	}
}
