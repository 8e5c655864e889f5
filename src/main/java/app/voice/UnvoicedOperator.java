/*
 * Holds the 27 data bytes of one unvoiced operator under a parent item, with its own transfer
 * flavor.
 */
package app.voice;

import common.synth.DataOperator;
import common.synth.Operator;

import java.awt.datatransfer.DataFlavor;

/**
 * Holds one operator's unvoiced (noise) parameters as 27 bytes.
 */
public class UnvoicedOperator extends DataOperator {

	public static final DataFlavor FLAVOR = new DataFlavor(UnvoicedOperator.class, "FS1R UNVOICED OPERATOR");

	/**
	 * Constructor method
	 */
	public UnvoicedOperator(Operator parent, int operatorIndex) {
		super(parent, operatorIndex, 27);
		this.flavors[0] = FLAVOR;
	}

	@Override
	public String toString() {
		// The index is zero based, so operator index 0 shows as "Unvoiced Operator 1".
		return "Unvoiced Operator " + (this.index + 1);
	}
}
