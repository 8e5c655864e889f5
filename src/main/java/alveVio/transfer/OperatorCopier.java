package alveVio.transfer;

import alveVio.Document;

import common.synth.Operator;
import common.synth.OperatorList;
import common.undo.CompoundEdit2;
import common.undo.TransferEdit;

import model.performance.OperatorItem;
import model.performance.PerformancePart;

import undo.CopyPerformancesEdit;

/**
 * Copies along the voices that transferred performances use.
 */
public final class OperatorCopier {

	private OperatorCopier() {
	}

	/**
	 * Add to undo the edits that bring the voices the source performances use from the source
	 * document to the destination document
	 *
	 * A voice whose data the destination already holds is used where it is; the others are
	 * copied onto the first run of "INIT VOICE" slots long enough for them, and nothing is
	 * copied or remapped if there is none
	 *
	 * @param dokeepers the destination performances whose voices are copied
	 */
	public static void copyOperators(final CompoundEdit2 undo, final Document source, final Document destination,
			final Operator items, final boolean[] dokeepers) {
		final boolean[] used = new boolean[64];
		for (final Operator p : items instanceof OperatorItem ? new Operator[] {items} : items.toArray()) {
			for (int j = 0; j < p.size(); j++) {
				final int v = ((PerformancePart) p.get(j)).getVoiceNumber();
				if (v < 64) used[v] = true;
			}
		}
		final OperatorList missing = new OperatorList();
		for (int v = 0; v < 64; v++) {
			final byte[] data = source.getBank().get(v).getData();
			if (used[v] && destination.getBank().find(data) == null && missing.find(data) == null) missing.add(source.getBank().get(v));
		}
		if (missing.size() > 0) {
			final Operator init = TransferHelper.findNamedItem(destination.getBank(), missing.size(), 0, "INIT VOICE");
			if (init == null) return;
			TransferHelper.addMultiEdit(1, missing, init, undo);
		}
		final int[] indices = TransferHelper.newIntArray64(64);
		for (int v = 0; v < 64; v++) {
			final Operator found = used[v] ? destination.getBank().find(source.getBank().get(v).getData()) : null;
			if (found != null) indices[v] = found.getIndex();
		}
		final TransferEdit edit = new CopyPerformancesEdit(destination, indices, "copy Performances", dokeepers);
		edit.redo();
		undo.addEdit(edit);
	}

}
