package foreign;

import common.synth.Operator;

import java.awt.datatransfer.DataFlavor;

/**
 * A voice of another synth (a DX7 voice) on the clipboard, to be pasted as an FS1R voice.
 */
public class ForeignVoice extends Operator {

	public static final DataFlavor VOICE_FLAVOR = new DataFlavor(ForeignVoice.class, "FOREIGN VOICE");

	public ForeignVoice(Operator parent, int index) {
		super(parent, index);
		this.flavors[0] = VOICE_FLAVOR;
	}
}
