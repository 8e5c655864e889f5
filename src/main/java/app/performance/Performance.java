package app.performance;

import common.synth.Operator;

import model.performance.OperatorItem;
import model.voice.Block;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * An FS1R performance: 80 common bytes (the name first, 12 characters) and four parts of 80 bytes,
 * 400 bytes in all.
 */
public class Performance extends Operator {

	public static final DataFlavor FLAVOR = new DataFlavor(Performance.class, "FS1R PERFORMANCE");

	private static final int CATEGORY = 14;

	private byte[] common = new byte[80];

	/**
	 * Constructor method
	 */
	public Performance(Operator parent, int index) {
		super(parent, index);
		this.flavors[0] = FLAVOR;
		super.add(new PartRouteList(this));
		resetDefaults();
	}

	@Override
	public Object clone() {
		Performance copy = (Performance) super.clone();
		copy.common = this.common.clone();
		return copy;
	}

	@Override
	public final void resetDefaults() {
		super.resetDefaults();
		Arrays.fill(common, (byte) 0);
		setName("Init Perf");
	}

	public final PartRouteList getRoutes() {
		return (PartRouteList) get(0);
	}

	@Override
	public final void writeTo(OutputStream os) throws IOException {
		os.write(common);
		getRoutes().writeTo(os);
	}

	@Override
	public final void readFrom(InputStream is) throws IOException {
		is.readNBytes(common, 0, common.length);
		getRoutes().readFrom(is);
	}

	/**
	 * Fill from a DX7II performance
	 */
	public final void setData(OperatorItem item) {
		throw new UnsupportedOperationException("issue 6");
	}

	/**
	 * Fill from a DX7 voice
	 */
	public final void setData(Block block) {
		throw new UnsupportedOperationException("issue 6");
	}

	@Override
	public boolean equals(Object compare) {
		return super.equals(compare) && Arrays.equals(common, ((Performance) compare).common);
	}

	@Override
	public final String getName() {
		return new String(common, 0, 12, StandardCharsets.ISO_8859_1).trim();
	}

	public final void setName(String name) {
		byte[] b = String.format("%-12.12s", name).getBytes(StandardCharsets.ISO_8859_1);
		System.arraycopy(b, 0, common, 0, 12);
	}

	@Override
	public String getDisplayName() {
		return getNumberText() + ": " + getName();
	}

	@Override
	public String getTypeName() {
		return "Performance";
	}

	public final int getPatchNumber() {
		return this.index;
	}

	public final String getNumberText() {
		return String.format("%03d", getNumber());
	}

	public final String getCategory() {
		int c = common[CATEGORY];
		return c >= 0 && c < app.voice.Voice.CATEGORIES.length ? app.voice.Voice.CATEGORIES[c] : "--";
	}
}
