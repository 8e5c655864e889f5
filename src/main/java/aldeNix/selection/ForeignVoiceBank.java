package aldeNix.selection;

import common.synth.OperatorList;

import java.awt.datatransfer.DataFlavor;

/**
 * A selection of foreign (DX7) voices to be pasted as FS1R voices.
 */
public class ForeignVoiceBank extends OperatorList {

	public static final DataFlavor FLAVOR = new DataFlavor(ForeignVoiceBank.class, "FOREIGN VOICES");

	public ForeignVoiceBank() {
		this.flavors[0] = FLAVOR;
	}
}
