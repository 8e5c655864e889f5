package app.sysex;

/**
 * An FS1R sysex message: F0 43 fn 5E, for a bulk dump bh bl ah am al follow.
 */
public class Fs1rSysexMessage extends SysexMessage {

	/**
	 * Model, 0x5E for the FS1R
	 */
	public int getModelId() {
		return data[3];
	}

	/**
	 * 0 bulk dump, 1 parameter change, 2 dump request
	 */
	public int getFunction() {
		return (data[2] >> 4) & 0x07;
	}

	/**
	 * Address high byte of a bulk dump
	 */
	public int getGroup() {
		return data[6];
	}

	/**
	 * Address middle byte of a bulk dump
	 */
	public int getSubFunction() {
		return data[7];
	}
}
