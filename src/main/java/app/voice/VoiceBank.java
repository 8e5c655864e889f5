package app.voice;

import common.synth.Operator;
import common.synth.OperatorBank;

import java.awt.datatransfer.DataFlavor;

/**
 * The voices of an FS1R file or memory.
 */
public class VoiceBank extends OperatorBank {

	public static final DataFlavor FLAVOR = new DataFlavor(VoiceBank.class, "FS1R VOICE BANK");

	/**
	 * Constructor method
	 */
	public VoiceBank(Operator parent) {
		super(parent, 0);
		this.displayName = "Voices";
		this.flavors[0] = FLAVOR;
	}

	public final Voice getVoice(int index) {
		return (Voice) get(index);
	}
}
