package aldeNix.selection;

import common.synth.OperatorList;

import java.awt.datatransfer.DataFlavor;

/**
 * A range of voices that stay in their own bank: the clipboard content of a voice range, and the
 * list of voices a paste of performances brings along.
 */
public class VoiceMap extends OperatorList {

	public static final DataFlavor FLAVOR = new DataFlavor(VoiceMap.class, "FS1R VOICES");

	public VoiceMap() {
		this.flavors[0] = FLAVOR;
	}

	/**
	 * Index of the first voice with the given data, or -1
	 */
	public int indexOf(byte[] data) {
		return indexOf(find(data));
	}
}
