package aldeNix.edit;

import app.performance.Performance;
import app.performance.PerformanceBank;
import common.ClipboardUtil;
import common.synth.Operator;
import common.undo.CompoundEdit2;

import aldeNix.Fs1rSynth;
import aldeNix.selection.OperatorSelection;
import aldeNix.selection.VoiceSelection;

import java.awt.dnd.DnDConstants;
import java.util.Arrays;

import javax.swing.undo.UndoableEditSupport;

/**
 * The edits of performances; transfers go through VoiceEditBase.addTransferEdit.
 */
public class PerformanceEdits extends VoiceEditBase {

	/**
	 * Pastes the performances of the clipboard on target, a performance or (for the whole bank)
	 * the performance bank. From another file the voices their parts use come along and the
	 * parts are renumbered to them.
	 */
	public static void pastePerformances(Fs1rSynth ss, int id, Operator target, UndoableEditSupport undo) {
		ClipboardUtil.setTarget(target, ss);
		if (!ClipboardUtil.isDragging()) {
			id = DnDConstants.ACTION_COPY;
		}
		Operator clipboard = (Operator) ClipboardUtil.getContent();
		if (!(clipboard instanceof Performance || clipboard instanceof OperatorSelection || clipboard instanceof PerformanceBank)
				|| clipboard instanceof PerformanceBank != target instanceof PerformanceBank) {
			return;
		}
		Operator[] performances = clipboard instanceof Performance ? new Operator[] { clipboard } : clipboard.toArray();
		Fs1rSynth source = (Fs1rSynth) clipboard.getOwner();
		final CompoundEdit2 ce = new CompoundEdit2(id == DnDConstants.ACTION_MOVE ? "move Performances" : "copy Performances");
		addTransferEdit(id, clipboard, target, ce);
		if (!ClipboardUtil.isSameDocument(ss)) {
			boolean[] preload = new boolean[ss.getPerformances().size()];
			int first = target instanceof Performance ? target.getIndex() : 0;
			Arrays.fill(preload, first, Math.min(first + performances.length, preload.length), true);
			if (id == DnDConstants.ACTION_MOVE) {
				VoiceSelection routes = new VoiceSelection();
				for (Operator p : performances) {
					for (Operator route : ((Performance) p).getRoutes().toArray()) {
						routes.add(route);
					}
				}
				VoiceEdits.moveVoices(ce, source, ss, routes, preload);
			} else {
				VoiceEdits.copyVoices(ce, source, ss, clipboard, preload);
			}
		}
		ce.end();
		undo.postEdit(ce);
	}
}
