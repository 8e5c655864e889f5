package app.voice;

import common.synth.Operator;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * An FS1R voice: 112 common bytes (the name first, 10 characters), then eight operators of 35
 * voiced and 27 unvoiced bytes each, 608 bytes in all.
 */
public class Voice extends Patch {

	public static final DataFlavor FLAVOR = new DataFlavor(Voice.class, "FS1R VOICE");

	/**
	 * Constructor method
	 */
	public Voice(Operator parent, int index) {
		super(parent, index, 112, 10);
		this.flavors[0] = FLAVOR;
		super.add(new VoicedOperatorBank(this));
		super.add(new UnvoicedOperatorBase(this));
		resetDefaults();
	}

	@Override
	public final void resetDefaults() {
		super.resetDefaults();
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
		os.write(data);
		for (int n = 0; n < 8; n++) {
			getVoicedOperators().getOperator(n).writeTo(os);
			getUnvoicedOperators().getOperator(n).writeTo(os);
		}
	}

	@Override
	public final void readFrom(InputStream is) throws IOException {
		is.readNBytes(data, 0, data.length);
		for (int n = 0; n < 8; n++) {
			getVoicedOperators().getOperator(n).readFrom(is);
			getUnvoicedOperators().getOperator(n).readFrom(is);
		}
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
}
