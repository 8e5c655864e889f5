package app.editor;

import common.synth.Operator;

/**
 * The FS1R's edit buffers, as an item of the memory's display.
 */
public class FileEditor extends Operator {

	/**
	 * Constructor method
	 */
	public FileEditor(Operator synth) {
		super(synth, 0);
		this.displayName = "Edit Buffer";
	}
}
