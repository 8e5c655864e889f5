package app.performance;

import common.synth.Operator;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * One part of a performance, 80 bytes. The part names its voice by bank (byte 1: 0 off, 1
 * internal, 2-12 presets A-K) and program number (byte 2).
 */
public class PartRoute extends Operator {

	public static final DataFlavor FLAVOR = new DataFlavor(PartRoute.class, "FS1R PART");

	private static final int BANK = 1;
	private static final int PROGRAM = 2;

	private byte[] data = new byte[80];

	/**
	 * Constructor method
	 */
	public PartRoute(Operator parent, int index) {
		super(parent, index);
		this.flavors[0] = FLAVOR;
	}

	@Override
	public Object clone() {
		PartRoute copy = (PartRoute) super.clone();
		copy.data = this.data.clone();
		return copy;
	}

	@Override
	public final void writeTo(OutputStream os) throws IOException {
		os.write(data);
	}

	@Override
	public final void readFrom(InputStream is) throws IOException {
		is.readNBytes(data, 0, data.length);
	}

	@Override
	public final void resetDefaults() {
		Arrays.fill(data, (byte) 0);
	}

	@Override
	public boolean equals(Object compare) {
		return super.equals(compare) && Arrays.equals(data, ((PartRoute) compare).data);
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
