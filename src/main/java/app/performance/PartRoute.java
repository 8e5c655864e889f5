package app.performance;

import common.synth.DataOperator;
import common.synth.Operator;

import java.awt.datatransfer.DataFlavor;

/**
 * One part of a performance, 80 bytes. The part names its voice by bank (byte 1: 0 off, 1
 * internal, 2-12 presets A-K) and program number (byte 2).
 */
public class PartRoute extends DataOperator {

	public static final DataFlavor FLAVOR = new DataFlavor(PartRoute.class, "FS1R PART");

	private static final int BANK = 1;
	private static final int PROGRAM = 2;

	/**
	 * Constructor method
	 */
	public PartRoute(Operator parent, int index) {
		super(parent, index, 80);
		this.flavors[0] = FLAVOR;
	}

	/**
	 * Voice bank: 0 off, 1 internal, 2-12 presets
	 */
	public final int getType() {
		return data[BANK];
	}

	/**
	 * Program number of the voice
	 */
	public final int getRouteId() {
		return data[PROGRAM];
	}

	public final int getVoiceNumber() {
		return data[PROGRAM];
	}

	/**
	 * Point the part at a voice
	 */
	public final void setVoice(int bank, int program) {
		data[BANK] = (byte) bank;
		data[PROGRAM] = (byte) program;
	}

	@Override
	public String getDisplayName() {
		return "Part " + getNumber();
	}
}
