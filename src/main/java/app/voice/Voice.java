package app.voice;

import common.synth.Operator;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * An FS1R voice: 112 common bytes (the name first, 10 characters), then eight operators of 35
 * voiced and 27 unvoiced bytes each, 608 bytes in all.
 */
public class Voice extends Operator {

	public static final DataFlavor FLAVOR = new DataFlavor(Voice.class, "FS1R VOICE");

	/**
	 * Category names, by the category byte of the common data
	 */
	public static final String[] CATEGORIES = { "--", "Pf", "Cp", "Or", "Gt", "Ba", "St", "En", "Br", "Rd", "Pi", "Ld", "Pd",
			"Fx", "Et", "Pc", "Se", "Dr", "Sc", "Vo", "Co", "Wv", "Sq" };

	private static final int CATEGORY = 14;

	private byte[] common = new byte[112];

	/**
	 * Constructor method
	 */
	public Voice(Operator parent, int index) {
		super(parent, index);
		this.flavors[0] = FLAVOR;
		super.add(new VoicedOperatorBank(this));
		super.add(new UnvoicedOperatorBase(this));
		resetDefaults();
	}

	@Override
	public Object clone() {
		Voice copy = (Voice) super.clone();
		copy.common = this.common.clone();
		return copy;
	}

	@Override
	public final void resetDefaults() {
		super.resetDefaults();
		Arrays.fill(common, (byte) 0);
		setName("Init Voice");
	}

	public final VoicedOperatorBank getVoicedOperators() {
		return (VoicedOperatorBank) get(0);
	}

	public final UnvoicedOperatorBase getUnvoicedOperators() {
		return (UnvoicedOperatorBase) get(1);
	}

	@Override
	public final void writeTo(OutputStream os) throws IOException {
		os.write(common);
		for (int n = 0; n < 8; n++) {
			getVoicedOperators().getOperator(n).writeTo(os);
			getUnvoicedOperators().getOperator(n).writeTo(os);
		}
	}

	@Override
	public final void readFrom(InputStream is) throws IOException {
		is.readNBytes(common, 0, common.length);
		for (int n = 0; n < 8; n++) {
			getVoicedOperators().getOperator(n).readFrom(is);
			getUnvoicedOperators().getOperator(n).readFrom(is);
		}
	}

	@Override
	public boolean equals(Object compare) {
		return super.equals(compare) && Arrays.equals(common, ((Voice) compare).common);
	}

	@Override
	public final String getName() {
		return new String(common, 0, 10, StandardCharsets.ISO_8859_1).trim();
	}

	public final void setName(String name) {
		byte[] b = String.format("%-10.10s", name).getBytes(StandardCharsets.ISO_8859_1);
		System.arraycopy(b, 0, common, 0, 10);
	}

	@Override
	public String getDisplayName() {
		return getNumberText() + ": " + getName();
	}

	@Override
	public String getTypeName() {
		return "Voice";
	}

	/**
	 * The program number a performance part names this voice by
	 */
	public final int getVoiceId() {
		return this.index;
	}

	public final int getPatchNumber() {
		return this.index;
	}

	public final String getNumberText() {
		return String.format("%03d", getNumber());
	}

	public final String getCategory() {
		int c = common[CATEGORY];
		return c >= 0 && c < CATEGORIES.length ? CATEGORIES[c] : "--";
	}
}
