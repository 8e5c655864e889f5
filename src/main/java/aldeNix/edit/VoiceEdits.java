/*
 * Builds undoable edits that change a synth's voice bank and keep its performances pointing at the
 * right voices. Paste, insert, delete and sort first transfer voices in the bank. When
 * GlobalFlags.remapPerformances is set, they then add a RemapEdit whose index map (old voice index
 * to new index, -1 for removed) lets the performances follow. copyVoices and moveVoices collect
 * the voices that pasted performances or part routes reference. Voices already present by data are
 * reused; the others are queued once in a VoiceMap, copied as a block starting at an Init Voice
 * slot, and the resulting map is applied.
 */
package aldeNix.edit;

import remap.RemapEdit;

import common.ParentComponent;
import common.undo.CompoundEdit2;
import common.undo.TransferEdit;
import common.ClipboardUtil;
import common.synth.GlobalFlags;
import common.synth.Operator;

import app.performance.PartRoute;
import app.performance.PartRouteList;
import app.performance.Performance;
import app.performance.PerformanceBank;
import app.voice.UnvoicedOperatorBase;
import app.voice.Voice;
import app.voice.VoiceBank;
import app.voice.VoicedOperatorBank;

import foreign.ForeignVoice;
import foreign.ForeignVoiceEdits;

import aldeNix.Fs1rSynth;
import aldeNix.selection.ForeignVoiceBank;
import aldeNix.selection.OperatorSelection;
import aldeNix.selection.VoiceMap;
import aldeNix.selection.VoiceSelection;

import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEditSupport;

public class VoiceEdits extends VoiceEditBase {

	/**
	 * Only a route of type 1 pulls a voice from the clipboard bank, by its voice number. If ss
	 * already holds a voice with the same data, copyMap sends the clipboard index to that existing
	 * index. Otherwise the voice is queued once in newOps and moveMap records its position there
	 * as indexOf reports it, so routes naming equal data share one entry.
	 */
	private static void linkOperator(Fs1rSynth clipboard, Fs1rSynth ss, VoiceMap newOps, PartRoute operator, int[] copyMap, int[] moveMap) {
		Voice adopted = null;
		if (operator instanceof PartRoute && operator.getType() == 1) {
			adopted = clipboard.getVoices().getVoice(operator.getVoiceNumber());

		}
		if (adopted == null) {
			return;
		}
		final Voice v;
		if ((v = (Voice) ss.getVoices().find(adopted.getData())) != null) {
			copyMap[adopted.getIndex()] = v.getIndex();
			return;
		}
		if (newOps.find(adopted.getData()) == null) {
			newOps.add(adopted);
		}
		moveMap[adopted.getIndex()] = newOps.indexOf(adopted.getData());
	}

	private static void linkOperators(Fs1rSynth clipboard, Fs1rSynth ss, VoiceMap newOps, PartRouteList operators, int[] copyMap, int[] moveMap) {
		for (int i = 0; i < operators.size(); i++) {
			linkOperator(clipboard, ss, newOps, (PartRoute) operators.get(i), copyMap, moveMap);
		}
	}

	//	inserts the voices missing in the target bank and maps them to their new places
	private static boolean initVoice(final CompoundEdit2 ce, Fs1rSynth ss, VoiceMap newOps, int[] copyMap, int[] moveMap) {

		// newOps.size() slots are requested from insertInit; a null result returns false, and the
		// caller then never reaches addPerformanceEdit.
		int numVoices = newOps.size();

		final Voice init;
		if ((init = (Voice) insertInit(ss.getVoices(), numVoices, 0, "Init Voice")) != null) {

			addVoiceEdit(DnDConstants.ACTION_COPY, newOps, init, ce);

			// moveMap holds positions within newOps, turned here into bank indices relative to the
			// block copied at init. With init at index 40, moveMap[5] = 2 gives copyMap[5] = 42.
			// Entries left at -1 keep whatever copyMap already had, such as a reuse found by
			// linkOperator.
			for (int i = 0; i < moveMap.length; i++) {
				if (moveMap[i] != -1) {
					copyMap[i] = init.getIndex() + moveMap[i];
				}

			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * With GlobalFlags.linkVoices off, nothing is added and the result is false. A single
	 * Performance contributes its own routes; any other operator is walked as a list of
	 * performances, each contributing its routes. True means ce now holds the performance remap.
	 */
	public static boolean copyVoices(final CompoundEdit2 ce, Fs1rSynth clipboard,
			Fs1rSynth ss, Operator operator, boolean[] preload) {
		assert operator instanceof OperatorSelection || operator instanceof Performance
		|| operator instanceof PerformanceBank;

		if (!GlobalFlags.linkVoices) {
			return false;
		}

		VoiceMap newOps = new VoiceMap();
		int[] copyMap = newMap(128);
		int[] moveMap = newMap(128);

		//	collect the voices referenced by the part routes
		if (operator instanceof Performance) {
			Performance element = (Performance) operator;
			PartRouteList operators = element.getRoutes();
			linkOperators(clipboard, ss, newOps, operators, copyMap, moveMap);
		} else {
			for (int i = 0; i < operator.size(); i++) {
				PartRouteList operators = ((Performance) operator.get(i)).getRoutes();
				linkOperators(clipboard, ss, newOps, operators, copyMap, moveMap);
			}
		}

		if (newOps.size() != 0) {
			if (!initVoice(ce, ss, newOps, copyMap, moveMap)) {
				return false;
			}
		}

		addPerformanceEdit(ce, ss, copyMap, preload);

		return true;
	}

	/**
	 * Works like copyVoices, but the operator is a single PartRoute or a list whose elements are
	 * cast to PartRoute, so routes are linked directly instead of through performances.
	 */
	public static boolean moveVoices(final CompoundEdit2 ce, Fs1rSynth clipboard,
			Fs1rSynth ss, Operator operator, boolean[] preload) {
		assert operator instanceof PartRoute || operator instanceof VoiceSelection || operator instanceof PartRouteList;

		if (!GlobalFlags.linkVoices) {
			return false;
		}

		VoiceMap newOps = new VoiceMap();
		int[] copyMap = newMap(128);
		int[] moveMap = newMap(128);

		//	collect the voices referenced by the part routes
		if (operator instanceof PartRoute) {
			linkOperator(clipboard, ss, newOps, (PartRoute) operator, copyMap, moveMap);
		} else {
			for (int i = 0; i < operator.size(); i++) {
				linkOperator(clipboard, ss, newOps, (PartRoute) operator.get(i), copyMap, moveMap);
			}
		}

		if (newOps.size() != 0) {
			if (!initVoice(ce, ss, newOps, copyMap, moveMap)) {
				return false;
			}
		}

		addPerformanceEdit(ce, ss, copyMap, preload);

		return true;
	}

	public static void pasteVoice(ParentComponent p, Fs1rSynth ss, int operation, Transferable cb, Voice voice, UndoableEditSupport undo) {
		ClipboardUtil.setTarget(voice, ss);
		if (!ClipboardUtil.isDragging()) {
			operation = DnDConstants.ACTION_COPY;
		}
		// Outside a drag, operation is forced to ACTION_COPY before the edit name is chosen from
		// it.
		final CompoundEdit2 ce = new CompoundEdit2(VoiceEditBase.getEditName(operation), true);
		if (cb.isDataFlavorSupported(Voice.FLAVOR)) {
			Voice clipboard = (Voice) ClipboardUtil.getContent();
			if (confirmPaste(p, ss.getVoices(), clipboard)) {
				Operator parent = voice.getParent();
				// The parent's order is captured before the transfer, so moveVoiceEdit can compare
				// it with the order afterwards; remapping happens only for a move within the same
				// document.
				Operator[] oldList = voice.getParent().toArray();
				VoiceEdits.addTransferEdit(operation, clipboard, voice, ce);
				if (ClipboardUtil.isSameDocument(parent.getOwner())) {
					if (operation == DnDConstants.ACTION_MOVE) {
						VoiceEdits.moveVoiceEdit((Fs1rSynth) parent.getOwner(), ce, oldList, voice.getParent().toArray());
					}
				}
			}
		} else if (cb.isDataFlavorSupported(VoiceMap.FLAVOR)) {
			VoiceMap clipboard = (VoiceMap) ClipboardUtil.getContent();
			if (VoiceEdits.confirmPaste(p, ss.getVoices(), clipboard)) {
				VoiceEdits.addVoiceEdit(operation, clipboard, voice, ce);
			}
		} else if (cb.isDataFlavorSupported(VoicedOperatorBank.FLAVOR)) {
			VoicedOperatorBank clipboard = (VoicedOperatorBank) ClipboardUtil.getContent();
			OperatorEdits.addVoicedOperatorEdit(operation, clipboard, voice.getVoicedOperators(), ce);
		} else if (cb.isDataFlavorSupported(UnvoicedOperatorBase.FLAVOR)) {
			UnvoicedOperatorBase clipboard = (UnvoicedOperatorBase) ClipboardUtil.getContent();
			PasteEdits.addOperatorEdit(operation, clipboard, voice.getUnvoicedOperators(), ce);
		} else if (cb.isDataFlavorSupported(ForeignVoice.VOICE_FLAVOR)) {
			ForeignVoice clipboard = (ForeignVoice) ClipboardUtil.getContent();
			if (confirmPaste(p, ss.getVoices(), clipboard)) {
				ForeignVoiceEdits.addForeignVoiceEdit(operation, clipboard, voice, ce);
			}
		} else if (cb.isDataFlavorSupported(ForeignVoiceBank.FLAVOR)) {
			ForeignVoiceBank clipboard = (ForeignVoiceBank) ClipboardUtil.getContent();
			if (confirmPaste(p, ss.getVoices(), clipboard)) {
				ForeignVoiceEdits.addForeignVoiceEdit(operation, clipboard, voice, ce);
			}
		}
		ce.end();
		// A branch may add nothing, when no flavor matches or confirmPaste declines, so posting
		// depends on ce.isSignificant().
		if (ce.isSignificant()) {
			undo.postEdit(ce);
		}
	}

	public static void pasteAllVoices(Fs1rSynth ss, int id, Transferable cb, VoiceBank bank, UndoableEditSupport undo) {
		ClipboardUtil.setTarget(bank, ss);
		String what;
		if (ClipboardUtil.isDragging()) {
			if (id == DnDConstants.ACTION_MOVE) {
				what = "move all Voices";
			} else {
				what = "copy all Voices";
			}
		} else {
			what = "paste Voices";
			id = DnDConstants.ACTION_COPY;
		}
		//	paste all voices
		if (cb.isDataFlavorSupported(VoiceBank.FLAVOR)) {
			final CompoundEdit2 ce = new CompoundEdit2(what);
			VoiceBank clipboard = (VoiceBank) ClipboardUtil.getContent();
			// The transfer goes into the voice bank of ss; bank serves only as the clipboard
			// target.
			VoiceBank target = ss.getVoices();
			addAllVoicesEdit(id, clipboard, target, ce);
			ce.end();
			undo.postEdit(ce);
		}
	}

	/**
	 * Only a part route can take a voice, and only by copy, never by move.
	 */
	public static boolean canMoveVoice(Object selected, int id) {
		if (selected instanceof PartRoute) {
			if (id == DnDConstants.ACTION_MOVE) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	public static boolean canPasteInto(Fs1rSynth ss, Object selected) {
		// Content from the same document is refused; otherwise only a synth or a whole voice bank
		// accepts the paste.
		if (ClipboardUtil.isSameDocument(ss)) {

			return false;
		}
		if (selected instanceof Fs1rSynth || selected instanceof VoiceBank) {
			return true;
		}
		return false;
	}

	public static boolean canMoveInto(Fs1rSynth ss, Object selected, int id) {
		if (selected instanceof Voice) {
			// The clipboard content must be a VoiceMap here, or the cast fails. Within one
			// document, a target inside the dragged range is refused, and a move is then allowed
			// without the bounds check. A copy whose block would overlap the source start is
			// refused: with first 10, size 3 and target 8, 8 + 3 > 10 gives false.
			VoiceMap op = (VoiceMap) ClipboardUtil.getContent();
			int index = ((Voice) selected).getIndex();
			if (ClipboardUtil.isSameDocument(ss)) {

				if (index >= op.getFirstIndex() && index <= op.getLastIndex()) {
					return false;
				}
				if (id == DnDConstants.ACTION_MOVE) {
					return true;
				}
				if (index < op.getFirstIndex() && index + op.size() > op.getFirstIndex()) {
					return false;
				}
			}
			// The block must fit in the bank: with 128 voices, target 126 and three voices, 129 >
			// 128 rejects it.
			if (index + op.size() > ss.getVoices().size()) {

				return false;
			}
			return true;
		}
		return false;
	}

	public static boolean canDropInto(Fs1rSynth ss, Object selected, int id) {
		if (selected instanceof Voice) {
			if (ClipboardUtil.isSameDocument(ss)) {
				// Identity comparison: dropping a voice onto itself is refused.
				if (selected == ClipboardUtil.getContent()) {
					return false;
				}
			}
			return true;
		} else if (selected instanceof PartRoute) {
			// A part route accepts only a copy from within its own document.
			if (!ClipboardUtil.isSameDocument(ss)) {
				return false;
			}
			if (id == DnDConstants.ACTION_MOVE) {
				return false;
			}
			return true;
		}
		return false;
	}

	public static void addAllVoicesEdit(int operation, VoiceBank clipboard, VoiceBank target, CompoundEdit2 ce) {
		addTransferEdit(operation, clipboard, target, ce);
	}

	private static void addVoiceEdit(int operation, VoiceMap newOps, final Voice target, final CompoundEdit2 ce) {
		// Captured before the transfer, so the move remap can compare both orders.
		Operator[] oldList = target.getParent().toArray();
		addTransferEdit(operation, newOps, target, ce);
		//	a move inside the source synth also remaps its performances
		if (ClipboardUtil.isSameDocument(target.getOwner())) {
			if (operation == DnDConstants.ACTION_MOVE) {
				moveVoiceEdit((Fs1rSynth) target.getOwner(), ce, oldList, target.getParent().toArray());
			}
		}
	}

	private static void addPerformanceEdit(final CompoundEdit2 ce, Fs1rSynth ss, int[] copyMap, boolean[] preload) {
		// redo runs the remap now, before ce records it.
		TransferEdit copy = new RemapEdit(ss, copyMap, "copy Performances", preload);
		copy.redo();
		ce.addEdit(copy);
	}

	public static void deleteVoiceEdit(Fs1rSynth ss, CompoundEdit2 ce, int[] selected) {
		if (!GlobalFlags.remapPerformances) {
			return;
		}

		// selected must be non-empty and ascending. Deleted indices map to -1, and each later
		// index drops by the number of deletions before it: size 6 with selected {1, 3} yields {0,
		// -1, 1, -1, 2, 3}.
		int size = ss.getVoices().size();
		int[] copyMap = new int[size];
		int offset = 1;

		for (int i = 0; i < selected[0]; i++) {
			copyMap[i] = i;
		}

		for (int i = 0; i < selected.length - 1; i++) {
			copyMap[selected[i]] = -1;
			for (int j = selected[i] + 1; j < selected[i + 1]; j++) {
				copyMap[j] = j - offset;
			}
			offset++;
		}
		copyMap[selected[selected.length - 1]] = -1;

		for (int i = selected[selected.length - 1] + 1; i < size; i++) {
			copyMap[i] = i - offset;
		}
		TransferEdit copy = new RemapEdit(ss, copyMap, "delete Voice");
		copy.redo();
		ce.addEdit(copy);
	}

	public static void insertVoiceEdit(Fs1rSynth ss, CompoundEdit2 ce, Operator[] oldList, Operator[] newList) {
		if (!GlobalFlags.remapPerformances) {
			return;
		}

		int size = ss.getVoices().size();
		int[] copyMap = new int[size];

		// Each old voice is looked up by identity from its own index onward, because an insert
		// only shifts voices up. A voice not found, one that dropped off the end, maps to -1. Old
		// A B C D E against new A x x B C gives {0, 3, 4, -1, -1}.
		for (int i = 0; i < size; i++) {
			boolean found = false;
			int j;
			for (j = i; j < size; j++) {
				if (oldList[i] == newList[j]) {
					found = true;
					break;
				}
			}
			if (found) {
				copyMap[i] = j;
			} else {
				copyMap[i] = -1;
			}
		}
		TransferEdit copy = new RemapEdit(ss, copyMap, "insert Voice");
		copy.redo();
		ce.addEdit(copy);
	}

	private static void moveVoiceEdit(Fs1rSynth ss, CompoundEdit2 ce, Operator[] oldList, Operator[] newList) {
		if (!GlobalFlags.remapPerformances) {
			return;
		}

		int[] copyMap = mapIndices(oldList, newList);
		TransferEdit move = new RemapEdit(ss, copyMap, "move Voices");
		move.redo();
		ce.addEdit(move);
	}

	public static void sortVoicesEdit(Fs1rSynth ss, Operator[] oldList, Operator[] newList, CompoundEdit ce) {
		if (!GlobalFlags.remapPerformances) {
			return;
		}

		int[] copyMap = new int[oldList.length];

		// Each old index maps to the position of the same object in newList; an object absent from
		// newList leaves its entry at 0.
		for (int i = 0; i < oldList.length; i++) {
			for (int j = 0; j < oldList.length; j++) {
				if (oldList[i] == newList[j]) {
					copyMap[i] = j;
				}
			}
		}
		TransferEdit move = new RemapEdit(ss, copyMap, "sort Voices");
		move.redo();
		ce.addEdit(move);
	}

	/**
	 * Deletes the voices at the ascending indices selected: the voices after them move down, Init
	 * Voices fill the end of the bank, and the performances follow.
	 */
	public static void deleteVoices(Fs1rSynth ss, int[] selected, UndoableEditSupport undo) {
		// The voices are gathered before any transfer, while the indices in selected still name
		// them; deleteVoiceEdit then works from selected and the bank size alone.
		VoiceBank bank = ss.getVoices();
		VoiceMap deleted = new VoiceMap();
		for (int i : selected) {
			deleted.add(bank.get(i));
		}
		CompoundEdit2 ce = new CompoundEdit2("delete Voices");
		addTransferEdit(DnDConstants.ACTION_MOVE, deleted, bank.get(bank.size() - 1), ce);
		addTransferEdit(DnDConstants.ACTION_COPY, initVoices(selected.length), deleted.get(0), ce);
		deleteVoiceEdit(ss, ce, selected);
		ce.end();
		undo.postEdit(ce);
	}

	/**
	 * Inserts count Init Voices at index first: the voices from there move up and the last count
	 * voices of the bank drop out; the performances follow.
	 */
	public static void insertVoices(Fs1rSynth ss, int first, int count, UndoableEditSupport undo) {
		VoiceBank bank = ss.getVoices();
		// oldList is taken before the transfers and bank.toArray() after them, giving
		// insertVoiceEdit both orders.
		Operator[] oldList = bank.toArray();
		VoiceMap last = new VoiceMap();
		for (int i = bank.size() - count; i < bank.size(); i++) {
			last.add(bank.get(i));
		}
		CompoundEdit2 ce = new CompoundEdit2("insert Voices");
		addTransferEdit(DnDConstants.ACTION_MOVE, last, bank.get(first), ce);
		addTransferEdit(DnDConstants.ACTION_COPY, initVoices(count), last.get(0), ce);
		insertVoiceEdit(ss, ce, oldList, bank.toArray());
		ce.end();
		undo.postEdit(ce);
	}

	/**
	 * Sorts the voices by name; the performances follow.
	 */
	public static void sortVoices(Fs1rSynth ss, UndoableEditSupport undo) {
		Operator[] oldList = ss.getVoices().toArray();
		VoiceMap sorted = new VoiceMap();
		// Sorting a clone keeps oldList in bank order for the remap; Arrays.sort on objects is
		// stable, so voices with equal names keep their relative order.
		Operator[] byName = oldList.clone();
		Arrays.sort(byName, Comparator.comparing(Operator::getName));
		for (Operator op : byName) {
			sorted.add(op);
		}
		CompoundEdit2 ce = new CompoundEdit2("sort Voices");
		addTransferEdit(DnDConstants.ACTION_MOVE, sorted, oldList[0], ce);
		sortVoicesEdit(ss, oldList, ss.getVoices().toArray(), ce);
		ce.end();
		undo.postEdit(ce);
	}

	/**
	 * Builds count fresh Voice objects; a count of 0 gives an empty map.
	 */
	private static VoiceMap initVoices(int count) {
		VoiceMap init = new VoiceMap();
		for (int i = 0; i < count; i++) {
			init.add(new Voice(null, 0));
		}
		return init;
	}

}
