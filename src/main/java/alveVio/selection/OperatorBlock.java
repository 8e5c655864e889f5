package alveVio.selection;

import common.synth.OperatorList;

import java.awt.datatransfer.DataFlavor;

/**
 * A selected run of performances of one document.
 */
public class OperatorBlock extends OperatorList {

	public static final DataFlavor FLAVOR = new DataFlavor(OperatorBlock.class, "DX7II Performances");

	public OperatorBlock() {
		this.flavors[0] = FLAVOR;
	}

}
