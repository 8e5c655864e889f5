package aldeNix.selection;

import common.synth.OperatorList;

import java.awt.datatransfer.DataFlavor;

/**
 * A selection of unvoiced operators that stay in their own voice.
 */
public class UnvoicedOperatorBank extends OperatorList {

	public static final DataFlavor FLAVOR = new DataFlavor(UnvoicedOperatorBank.class, "FS1R UNVOICED OPERATORS");

	public UnvoicedOperatorBank() {
		this.flavors[0] = FLAVOR;
	}
}
