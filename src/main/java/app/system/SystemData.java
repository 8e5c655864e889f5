package app.system;

import common.synth.Operator;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * The FS1R's system data, 80 bytes.
 */
public class SystemData extends Operator {

	public static final DataFlavor FLAVOR = new DataFlavor(SystemData.class, "FS1R SYSTEM DATA");

	private byte[] data = new byte[80];

	/**
	 * Constructor method
	 */
	public SystemData(Operator parent) {
		super(parent, 2);
		this.displayName = "System Data";
		this.flavors[0] = FLAVOR;
	}

	@Override
	public Object clone() {
		SystemData copy = (SystemData) super.clone();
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
		return super.equals(compare) && Arrays.equals(data, ((SystemData) compare).data);
	}
}
