package alveVio.bank;

import common.synth.OperatorList;

import dx.library.DxLibrary;

/**
 * Library voices taken together to a document.
 */
public class VoiceBank extends OperatorList {

	private DxLibrary library;

	public void setLibrary(final DxLibrary library) {
		this.library = library;
	}

	/**
	 * Position of the first voice with the given name, or -1
	 */
	public int indexOf(final String name) {
		for (int n = 0; n < this.size(); n++) if (this.get(n).getName().equals(name)) return n;
		return -1;
	}

}
