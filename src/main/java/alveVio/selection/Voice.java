package alveVio.selection;

import dx.library.VoiceEntry;

import model.voice.Block;

import java.awt.datatransfer.DataFlavor;

/**
 * A library voice taken to a document.
 */
public class Voice extends VoiceEntry {

	public static final DataFlavor FLAVOR = new DataFlavor(Voice.class, "DX Voice");

	public Voice(final Block voice) {
		super(voice);
		this.flavors[0] = FLAVOR;
	}

}
