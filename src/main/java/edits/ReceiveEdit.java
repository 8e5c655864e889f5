package edits;

import aldeNix.Fs1rSynth;

import common.synth.Operator;

import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.undo.AbstractUndoableEdit;

/**
 * Undoable receive of bulk dump items into the given contents.
 */
public class ReceiveEdit extends AbstractUndoableEdit {

	/**
	 * Constructor Method
	 */
	public ReceiveEdit(JFrame parent, Fs1rSynth memory, Operator[] contents, Vector receivedBulk) {
		throw new UnsupportedOperationException("issue 5");
	}
}
