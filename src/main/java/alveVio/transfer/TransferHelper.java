package alveVio.transfer;

import common.ParentComponent;
import common.Messages;
import common.undo.CompoundEdit2;
import common.undo.CopyEdit;
import common.undo.MoveEdit;
import common.undo.TransferEdit;
import common.synth.Operator;
import common.synth.OperatorList;
import common.ClipboardUtil;

import java.awt.dnd.DnDConstants;

import javax.swing.JOptionPane;

public class TransferHelper {

	/**
	 * asks before overwriting when an item of the same name already exists in
	 * another destination document
	 * 
	 * @param source
	 *            the source item
	 * @param target
	 *            the destination
	 * @return whether we can continue overwriting
	 */
	protected static boolean confirmOverwrite(ParentComponent owner, Operator target, Operator source) {
		if (ClipboardUtil.isSameDocument(target.getDocument())) {
			return true;
		}
		if (!target.nameExists(source)) {
			return true;
		}
		// Any answer other than Yes, including closing the dialog, cancels.
		int rv = JOptionPane.showConfirmDialog(owner,
				"\"" + source.toString() + "\" already exists in the destination file. Continue?",
				Messages.getProductName(), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
		switch (rv) {
		case JOptionPane.YES_OPTION:
			return true;
		case JOptionPane.NO_OPTION:
		default:
			return false;
		}
	}

	/**
	 * asks once if any item of the list already exists in the destination
	 */
	protected static boolean confirmOverwriteAll(ParentComponent owner, Operator target, OperatorList source) {
		if (ClipboardUtil.isSameDocument(target.getDocument())) {
			return true;
		}
		int rv;
		for (int i = 0; i < source.size(); i++) {
			// At most one dialog is shown, at the first name clash. With no clash, nothing is
			// asked.
			if (target.nameExists(source.get(i))) {
				rv = JOptionPane.showConfirmDialog(owner,
						"At least one " + source.getItemType().getTypeName()
								+ " already exists in the destination file. Continue?",
						Messages.getProductName(), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
				switch (rv) {
				case JOptionPane.YES_OPTION:
					return true;
				case JOptionPane.NO_OPTION:
				default:
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * create a boolean array of the given size with every element set to init
	 * 
	 * @param init
	 *            what to initialize
	 */
	public static boolean[] newBooleanArray(int size, boolean init) {
		boolean[] dokeep = new boolean[size];
		for (int i = 0; i < size; i++) {
			dokeep[i] = init;
		}
		return dokeep;
	}

	/**
	 * 64 entries marked invalid (-1); the argument is not used
	 */
	protected static int[] newIntArray64(int init) {
		int[] indices = new int[64];
		for (int i = 0; i < 64; i++) {
			indices[i] = -1;
		}
		return indices;
	}

	/**
	 * maps each element of s to the index of the identical element in d
	 * 
	 * @param s
	 *            source array range
	 * @param d
	 *            target array range
	 * @return a list of new indices of the old array elements
	 */
	protected static int[] mapIndices(Operator[] s, Operator[] d) {
		int[] map = new int[s.length];
		for (int i = 0; i < s.length; i++) {
			// The inner bound is s.length, so d must be at least as long as s. Elements of s with
			// no identical object in d map to 0, and the last match wins.
			for (int j = 0; j < s.length; j++) {
				if (s[i] == d[j]) {
					map[i] = j;
				}
			}
		}
		return map;
	}

	/**
	 * finds the first run of nameMatches consecutive items named name
	 * 
	 * @param startIndex
	 *            (for starting search)
	 * @param name
	 *            the string to find
	 * @param nameMatches
	 *            the total number of elements which match
	 */
	protected static Operator findNamedItem(Operator m, int nameMatches, int startIndex, String name) {
		boolean searching = true;
		int tempIndex = startIndex;
		int matches;
		Operator found = null;
		while (searching) {
			// Searches again from tempIndex. A hit only counts if it begins a run of nameMatches
			// items with that name. For example, with nameMatches 3 and a hit at 5, items 5, 6 and
			// 7 must all match; otherwise the search resumes at 6.
			if ((found = m.findByName(name, tempIndex)) != null) {
				matches = 0;
				tempIndex = found.getIndex();
				for (int j = 0; j < nameMatches && tempIndex + j < m.size(); j++) {
					if (m.get(tempIndex + j).getName().equals(name)) {
						matches++;
					}
				}
				if (matches == nameMatches) {
					searching = false;
				} else {
					tempIndex++;
				}
			} else {
				// No further item with that name exists, so null is returned.
				searching = false;
				found = null;
			}
		}
		return found;
	}

	/**
	 * adds a move or copy edit to the host undoable edit
	 * 
	 * @param copyOrMove
	 *            mode (move, otherwise copy)
	 * @param source
	 *            source range
	 * @param dest
	 *            dest range
	 * @param undo
	 *            host undoable edit (CompoundEdit)
	 */
	protected static void addEdit(int copyOrMove, Operator source, Operator dest, CompoundEdit2 undo) {
		TransferEdit edit = null;
		if (copyOrMove == DnDConstants.ACTION_MOVE) {
			edit = new MoveEdit(source, dest);
		} else {
			edit = new CopyEdit(source, dest);
		}
		edit.redo();
		undo.addEdit(edit);
	}

	/**
	 * adds a move or copy edit for a list to the host undoable edit
	 * 
	 * @param copyOrMove
	 *            mode (move, otherwise copy)
	 * @param source
	 *            source range
	 * @param dest
	 *            dest range
	 * @param undo
	 *            host undoable edit (CompoundEdit)
	 */
	protected static void addMultiEdit(int copyOrMove, OperatorList source, Operator dest, CompoundEdit2 undo) {
		TransferEdit edit = null;
		if (copyOrMove == DnDConstants.ACTION_MOVE) {
			edit = new MoveEdit(source, dest);
		} else {
			edit = new CopyEdit(source, dest);
		}
		edit.redo();
		undo.addEdit(edit);
	}

	/**
	 * @return a message describing the proposed action
	 */
	protected static String describeOperation(int copyOrMove) {
		String top = "";
		if (ClipboardUtil.isDragging()) {
			if (copyOrMove == DnDConstants.ACTION_MOVE) {
				top = "move ";
			} else {
				top = "copy ";
			}
		} else {
			top = "paste ";
		}
		// Assumes the clipboard contents are an Operator. For a move this yields, for example,
		// "move " followed by its type name.
		top += ((Operator) ClipboardUtil.getContent()).getTypeName();
		return top;
	}

}
