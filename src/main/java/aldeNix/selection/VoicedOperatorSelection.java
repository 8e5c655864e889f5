package aldeNix.selection;

import common.synth.OperatorList;

import java.awt.datatransfer.DataFlavor;

/**
 * A selection of voiced operators that stay in their own voice.
 */
public class VoicedOperatorSelection extends OperatorList {

	public static final DataFlavor FLAVOR = new DataFlavor(VoicedOperatorSelection.class, "FS1R VOICED OPERATORS");

	public VoicedOperatorSelection() {
		this.flavors[0] = FLAVOR;
	}
}
