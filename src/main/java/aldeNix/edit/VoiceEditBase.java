package aldeNix.edit;

import common.ClipboardUtil;
import common.Messages;
import common.ParentComponent;
import common.undo.CompoundEdit2;
import common.undo.CopyEdit;
import common.undo.MoveEdit;
import common.undo.TransferEdit;
import common.synth.Operator;
import common.synth.OperatorList;

import java.awt.dnd.DnDConstants;
import java.util.Arrays;

import javax.swing.JOptionPane;

/**
 * The edits shared by voices and performances.
 */
public class VoiceEditBase {

	/**
	 * Copies, or for a move moves, source onto target. leaves ce open for the caller to end and
	 * post.
	 */
	public static void addTransferEdit(int id, Operator source, Operator target, CompoundEdit2 ce) {
		TransferEdit copy = id == DnDConstants.ACTION_MOVE
			? new MoveEdit(source, target)
					: new CopyEdit(source, target);
				copy.redo();
				ce.addEdit(copy);
	}

	public static String getEditName(int operation) {
		if (!ClipboardUtil.isDragging()) {
			return "paste Voice";
		}
		return operation == DnDConstants.ACTION_MOVE ? "move Voice" : "copy Voice";
	}

	/**
	 * True when the clipboard may be pasted into the bank: it comes from the same document, no
	 * item of the bank has the name of a pasted item, or the user lets it go on.
	 */
	public static boolean confirmPaste(ParentComponent p, Operator bank, Operator clipboard) {
		if (ClipboardUtil.isSameDocument(bank.getOwner())) {
			return true;
		}
		boolean exists = false;
		for (Operator item : clipboard instanceof OperatorList ? clipboard.toArray() : new Operator[] { clipboard }) {
			exists |= bank.nameExists(item);
		}
		return !exists || JOptionPane.showConfirmDialog(p, "An item of that name already exists in the destination file. Continue?",
				Messages.getProductName(), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION;
	}

	/**
	 * The first of count consecutive items of the bank named name, from start on; null when the
	 * bank has no such block.
	 */
	public static Operator insertInit(Operator bank, int count, int start, String name) {
		int run = 0;
		for (int i = start; i < bank.size(); i++) {
			run = bank.get(i).getName().equals(name) ? run + 1 : 0;
			if (run == count) {
				return bank.get(i - count + 1);
			}
		}
		return null;
	}

	/**
	 * A map of size entries, all -1 (no mapping).
	 */
	public static int[] newMap(int size) {
		int[] map = new int[size];
		Arrays.fill(map, -1);
		return map;
	}

	/**
	 * The new index of each item of oldList in newList, matched by identity; -1 when it is gone.
	 */
	public static int[] mapIndices(Operator[] oldList, Operator[] newList) {
		int[] map = newMap(oldList.length);
		for (int i = 0; i < oldList.length; i++) {
			for (int j = 0; j < newList.length; j++) {
				if (oldList[i] == newList[j]) {
					map[i] = j;
				}
			}
		}
		return map;
	}
}
