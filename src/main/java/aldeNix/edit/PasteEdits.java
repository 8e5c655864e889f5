/*
 * Builds undoable edits for pasting or dragging unvoiced operators and whole synth documents. Each
 * public paste method derives a label and an action from the drag state and gathers the transfers
 * in a CompoundEdit2. It then ends that edit and posts it to the UndoableEditSupport.
 * addOperatorEdit skips ending and posting, so callers can combine it with other edits.
 */
package aldeNix.edit;

import app.voice.UnvoicedOperator;
import app.voice.UnvoicedOperatorBase;
import common.ClipboardUtil;
import common.undo.CompoundEdit2;
import common.undo.CopyEdit;
import common.undo.MoveEdit;
import common.undo.TransferEdit;

import aldeNix.Fs1rSynth;
import aldeNix.selection.UnvoicedOperatorBank;

import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;

import javax.swing.undo.UndoableEditSupport;

public class PasteEdits {

	public static void pasteOperator(Fs1rSynth ss, int id, Transferable cb, UnvoicedOperator operator, UndoableEditSupport undo) {
		ClipboardUtil.setTarget(operator, ss);
		String what;
		// Outside a drag the action becomes ACTION_COPY, so a plain paste never builds a MoveEdit.
		if (ClipboardUtil.isDragging()) {
			if (id == DnDConstants.ACTION_MOVE) {
				what = "move Unvoiced Operator";
			} else {
				what = "copy Unvoiced Operator";
			}
		} else {
			what = "paste Unvoiced Operator";
			id = DnDConstants.ACTION_COPY;
		}
		if (cb.isDataFlavorSupported(UnvoicedOperator.FLAVOR)) {
			final CompoundEdit2 ce = new CompoundEdit2(what);
			UnvoicedOperator o = (UnvoicedOperator) ClipboardUtil.getContent();
			TransferEdit copy = id == DnDConstants.ACTION_MOVE
				? new MoveEdit(o, operator)
						: new CopyEdit(o, operator);
					copy.redo();
					ce.addEdit(copy);
					ce.end();
					undo.postEdit(ce);
		} else if (cb.isDataFlavorSupported(UnvoicedOperatorBank.FLAVOR)) {
			final CompoundEdit2 ce = new CompoundEdit2(what + "s");
			UnvoicedOperatorBank o = (UnvoicedOperatorBank) ClipboardUtil.getContent();
			TransferEdit copy = id == DnDConstants.ACTION_MOVE
				? new MoveEdit(o, operator)
						: new CopyEdit(o, operator);
					copy.redo();
					ce.addEdit(copy);
					ce.end();
					undo.postEdit(ce);
		}
	}

	/**
	 * redo carries out the transfer immediately; ce stays open for the caller to end and post.
	 */
	public static void addOperatorEdit(int id, UnvoicedOperatorBase clipboard, UnvoicedOperatorBase operator, CompoundEdit2 ce) {
		TransferEdit copy = id == DnDConstants.ACTION_MOVE
			? new MoveEdit(clipboard, operator)
					: new CopyEdit(clipboard, operator);
				copy.redo();
				ce.addEdit(copy);
	}

	public static void pasteSynth(int id, Fs1rSynth clipboard, Fs1rSynth ss, UndoableEditSupport undo) {
		String what;
		if (ClipboardUtil.isDragging()) {
			if (id == DnDConstants.ACTION_MOVE) {
				what = "move Synth";
			} else {
				what = "copy Synth";
			}
		} else {
			what = "paste Synth";
			id = DnDConstants.ACTION_COPY;
		}
		final CompoundEdit2 ce = new CompoundEdit2(what);
		// These three settings are assigned directly, not through an edit added to ce.
		ss.setVoiceClipboard(clipboard.getVoiceClipboard());
		ss.setPerformanceClipboard(clipboard.getPerformanceClipboard());
		ss.setMidiFileFormat(clipboard.getMidiFileFormat());

		// Each section is transferred only when both synths have it; a section missing on either
		// side is skipped without notice.
		if (clipboard.hasVoices() && ss.hasVoices()) {
			VoiceEdits.addTransferEdit(
					id
					, clipboard.getVoices()
			, ss.getVoices()
			, ce);
		}
		if (clipboard.hasPerformances() && ss.hasPerformances()) {
			PerformanceEdits.addTransferEdit(
					id
					, clipboard.getPerformances()
			, ss.getPerformances()
			, ce);
		}
		if (clipboard.hasSystemData() && ss.hasSystemData()) {
			VoiceEditBase.addTransferEdit(
					id
					, clipboard.getSystemData()
			, ss.getSystemData()
			, ce);
		}
		// ce is ended and posted even when no section was transferred.
		ce.end();
		undo.postEdit(ce);
	}

}
