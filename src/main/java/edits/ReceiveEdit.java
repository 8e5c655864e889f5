package edits;

import aldeNix.Fs1rSynth;

import app.sysex.SysexDumpItem;

import common.synth.Operator;

import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.undo.AbstractUndoableEdit;

/**
 * Undoable receive of bulk dump items into the given contents, the first item into the first
 * content and so on. It is applied by calling redo.
 */
public class ReceiveEdit extends AbstractUndoableEdit {

	private final Fs1rSynth memory;
	private final Operator[] contents;
	private final byte[][] before;
	private final byte[][] after;

	/**
	 * Constructor Method
	 */
	public ReceiveEdit(JFrame parent, Fs1rSynth memory, Operator[] contents, Vector receivedBulk) {
		this.memory = memory;
		this.contents = contents;
		int count = Math.min(contents.length, receivedBulk.size());
		before = new byte[count][];
		after = new byte[count][];
		for (int n = 0; n < count; n++) {
			before[n] = contents[n].getData();
			after[n] = ((SysexDumpItem) receivedBulk.get(n)).getData();
		}
	}

	@Override
	public String getPresentationName() {
		return "Receive";
	}

	@Override
	public boolean canUndo() {
		return true;
	}

	@Override
	public boolean canRedo() {
		return true;
	}

	@Override
	public void undo() {
		set(before);
	}

	@Override
	public void redo() {
		set(after);
	}

	private void set(byte[][] data) {
		for (int n = 0; n < data.length; n++) {
			contents[n].setData(data[n]);
		}
		memory.updateView();
	}
}
