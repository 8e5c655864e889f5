package app.sysex;

/**
 * Bulk dump of the system data, address 00 00 00.
 */
public final class SystemDataBuffer extends SysexDumpItem {

	/**
	 * Empty Constructor Method(for reading from the synth)
	 */
	public SystemDataBuffer() {
	}
}
