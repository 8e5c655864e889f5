package app.voice;

import common.synth.Operator;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Holds one operator's unvoiced (noise) parameters as 27 bytes.
 */
public class UnvoicedOperator extends Operator {

	public static final DataFlavor FLAVOR = new DataFlavor(UnvoicedOperator.class, "FS1R UNVOICED OPERATOR");

	/**
	 * The parameters
	 */
	private byte[] data = new byte[27];

	/**
	 * Constructor method
	 */
	public UnvoicedOperator(Operator parent, int operatorIndex) {
		super(parent, operatorIndex);
		this.flavors[0] = FLAVOR;
	}

	@Override
	public Object clone() {
		UnvoicedOperator copy = (UnvoicedOperator) super.clone();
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
		return super.equals(compare) && Arrays.equals(data, ((UnvoicedOperator) compare).data);
	}

	@Override
	public String toString() {
		return "Unvoiced Operator " + (this.index + 1);
	}
}
