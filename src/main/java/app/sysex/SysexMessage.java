package app.sysex;

/**
 * A sysex message received from a synth, F0 to F7.
 */
public class SysexMessage {

	protected byte[] data = new byte[0];

	/**
	 * Get Length
	 */
	public int getLength() {
		return data.length;
	}

	/**
	 * Manufacturer, 0x43 for Yamaha
	 */
	public int getManufacturerId() {
		return data[1];
	}

	/**
	 * Format number of a DX bulk dump
	 */
	public int getFormat() {
		return data[3];
	}
}
