package app.voice;

import common.synth.OperatorBank;

import java.awt.datatransfer.DataFlavor;

/**
 * The eight unvoiced operators of a voice.
 */
public class UnvoicedOperatorBase extends OperatorBank {

	public static final DataFlavor FLAVOR = new DataFlavor(UnvoicedOperatorBase.class, "UNVOICED OPERATOR COLLECTION");

	/**
	 * Constructor method
	 */
	public UnvoicedOperatorBase(Voice parent) {
		super(parent, 1);
		this.displayName = "Unvoiced Operators";
		this.flavors[0] = FLAVOR;
		for (int n = 0; n < 8; n++) {
			super.add(new UnvoicedOperator(this, n));
		}
	}

	/**
	 * Returns the UnvoicedOperator at the given index of the collection
	 */
	public final UnvoicedOperator getOperator(int index) {
		return (UnvoicedOperator) super.get(index);
	}
}
