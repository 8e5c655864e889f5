package alveVio.transfer;

import alveVio.Document;
import alveVio.bank.VoiceBank;

import common.synth.Operator;
import common.undo.CompoundEdit2;

import dx.library.DxEditHelpers;

import model.performance.OperatorItem;
import model.performance.PerformancePart;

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
		final VoiceBank missing = new VoiceBank();
		for (int v = 0; v < 64; v++) {
			final byte[] data = source.getBank().get(v).getData();
			if (used[v] && destination.getBank().find(data) == null && missing.find(data) == null) missing.add(source.getBank().get(v));
		}
		// Nothing is pending for addInitVoice to remap: the indices are looked up once the voices
		// are in place.
		final int[] indices = TransferHelper.newIntArray64(64);
		if (missing.size() > 0 && !DxEditHelpers.addInitVoice(undo, destination, missing, indices, TransferHelper.newIntArray64(64))) return;
		for (int v = 0; v < 64; v++) {
			final Operator found = used[v] ? destination.getBank().find(source.getBank().get(v).getData()) : null;
			if (found != null) indices[v] = found.getIndex();
		}
		DxEditHelpers.addCopyEdit(undo, destination, indices, dokeepers);
	}

}
