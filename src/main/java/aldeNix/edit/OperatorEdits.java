/*
 * Turns a paste or drag-and-drop of voiced operators into undoable transfer edits.
 * pasteVoicedOperator picks an edit label and an action, casts the content held by ClipboardUtil
 * according to the flavor the Transferable offers, and posts a finished compound edit.
 * addVoicedOperatorEdit only appends a transfer to a compound edit that its caller owns.
 */
package aldeNix.edit;

import app.voice.VoicedOperator;
import app.voice.VoicedOperatorBank;
import common.ClipboardUtil;
import common.undo.CompoundEdit2;
import common.undo.CopyEdit;
import common.undo.MoveEdit;
import common.undo.TransferEdit;

import aldeNix.Fs1rSynth;
import aldeNix.selection.VoicedOperatorSelection;

import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;

import javax.swing.undo.UndoableEditSupport;

public final class OperatorEdits {

	public static void pasteVoicedOperator(Fs1rSynth ss, int id, Transferable cb, VoicedOperator operator, UndoableEditSupport undo) {
		ClipboardUtil.setTarget(operator, ss);
		String what;
		// A plain paste (not a drag) is always treated as a copy, whatever id was passed in.
		if (ClipboardUtil.isDragging()) {
			if (id == DnDConstants.ACTION_MOVE) {
				what = "move Voiced Operator";
			} else {
				what = "copy Voiced Operator";
			}
		} else {
			what = "paste Voiced Operator";
			id = DnDConstants.ACTION_COPY;
		}
		if (cb.isDataFlavorSupported(VoicedOperator.FLAVOR)) {
			final CompoundEdit2 ce = new CompoundEdit2(what);
			VoicedOperator o = (VoicedOperator) ClipboardUtil.getContent();
			TransferEdit copy = id == DnDConstants.ACTION_MOVE
				? new MoveEdit(o, operator)
						: new CopyEdit(o, operator);
					copy.redo();
					ce.addEdit(copy);
					ce.end();
					undo.postEdit(ce);
		} else if (cb.isDataFlavorSupported(VoicedOperatorSelection.FLAVOR)) {
			final CompoundEdit2 ce = new CompoundEdit2(what + "s");
			VoicedOperatorSelection o = (VoicedOperatorSelection) ClipboardUtil.getContent();
			TransferEdit copy = id == DnDConstants.ACTION_MOVE
				? new MoveEdit(o, operator)
						: new CopyEdit(o, operator);
					copy.redo();
					ce.addEdit(copy);
					ce.end();
					undo.postEdit(ce);
		}
	}

	public static void addVoicedOperatorEdit(int id, VoicedOperatorBank clipboard, VoicedOperatorBank operator, CompoundEdit2 ce) {
		TransferEdit copy = id == DnDConstants.ACTION_MOVE
			? new MoveEdit(clipboard, operator)
					: new CopyEdit(clipboard, operator);
				// redo runs the transfer now; ce is left open, so the caller must end and post it.
				copy.redo();
				ce.addEdit(copy);
	}

}
