package alveVio.transfer;

import alveVio.Document;
import alveVio.selection.OperatorBlock;
import alveVio.selection.Voice;

import common.ClipboardUtil;
import common.ParentComponent;
import common.undo.CompoundEdit2;
import common.synth.Operator;

import dx.library.DxEditHelpers;
import dx.library.PerformanceEntry;
import model.performance.OperatorItem;
import model.operator.OperatorRange;

import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;

import javax.swing.JOptionPane;
import javax.swing.undo.UndoableEditSupport;

/**
 * Pastes clipboard operators, ranges, performances or voices onto an operator item as one undoable
 * step.
 */
public final class OperatorPasteHandler extends TransferHelper {

	/**
	 * paste into or overwrite a selection. The method depends on the drop target
	 * 
	 * An intra-document copying or moving will not ask for confirmation but an
	 * inter-document copying or moving will ask for confirmation if an item of
	 * the same name already exists in the destination
	 * 
	 * @param owner
	 *            parent component of the dialogs
	 * @param doc
	 *            destination document
	 * @param mode
	 *            transfer mode (move, otherwise copy)
	 * @param t
	 *            the Transferable (contents of clipboard)
	 * @param i
	 *            the item being dropped over
	 * @param sup
	 *            the UndoableEditSupport (as undo mechanism)
	 */
	public static void pasteOperators(ParentComponent owner, Document doc, int mode, Transferable t, OperatorItem i,
			UndoableEditSupport sup) {

		ClipboardUtil.setTarget(i, doc);
		// A plain paste is treated as a copy. Mode is honoured only for copy or move transfers.
		int copyOrMove = DnDConstants.ACTION_COPY;
		if (ClipboardUtil.isDragging()) {
			copyOrMove = mode;
		}
		CompoundEdit2 undo = new CompoundEdit2(describeOperation(copyOrMove), true);
		if (t.isDataFlavorSupported(OperatorItem.FLAVOR)) {
			OperatorItem source = (OperatorItem) ClipboardUtil.getContent();
			Operator target = doc.getOperators();
			boolean proceed;
			// Within the same document, pasting never asks for confirmation.
			if (ClipboardUtil.isSameDocument(target.getDocument())) {
				proceed = true;
			} else if (!target.nameExists(source)) {
				proceed = true;
			} else {
				int rv = JOptionPane.showConfirmDialog(owner,
						"\"" + source.toString() + "\" already exists in the destination file. Continue?",
						"alveVio", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
				proceed = rv == JOptionPane.YES_OPTION;
			}
			if (proceed) {
				Document sourceDoc = (Document) source.getDocument();
				addEdit(copyOrMove, source, i, undo);

				if (!ClipboardUtil.isSameDocument(i.getDocument())) {
					// Only the destination slot is marked, so the copier keeps just what that one
					// item uses.
					boolean[] dokeepers = newBooleanArray(i.getParent().size(), false);
					dokeepers[i.getIndex()] = true;
					OperatorCopier.copyOperators(undo, sourceDoc, (Document) i.getDocument(), source, dokeepers);
				}
			}
		} else if (t.isDataFlavorSupported(OperatorBlock.FLAVOR)) {
			OperatorBlock source = (OperatorBlock) ClipboardUtil.getContent();
			if (confirmOverwriteAll(owner, doc.getOperators(), source)) {
				Document sourceDoc = (Document) source.getOwner().getDocument();
				Document destDoc = (Document) i.getDocument();
				addMultiEdit(copyOrMove, source, i, undo);

				if (!ClipboardUtil.isSameDocument(i.getDocument())) {
					boolean[] dokeepers = newBooleanArray(i.getParent().size(), false);
					// The destination must have room for source.size() slots from i's index, or
					// this indexing throws.
					for (int n = 0; n < source.size(); n++) {
						dokeepers[i.getIndex() + n] = true;
					}
					OperatorCopier.copyOperators(undo, sourceDoc, destDoc, source, dokeepers);
				}
			}
		} else if (t.isDataFlavorSupported(PerformanceEntry.performanceFlavor)) {
			PerformanceEntry source = (PerformanceEntry) ClipboardUtil.getContent();
			if (confirmOverwrite(owner, doc.getOperators(), source)) {
				DxEditHelpers.pastePerformance(copyOrMove, source, i, undo);
			}
		} else if (t.isDataFlavorSupported(Voice.FLAVOR)) {
			Voice source = (Voice) ClipboardUtil.getContent();
			if (confirmOverwrite(owner, doc.getOperators(), source)) {
				DxEditHelpers.pasteVoice(copyOrMove, source, i, undo);
			}
		}
		undo.end();
		if (undo.isSignificant()) {
			sup.postEdit(undo);
		}
	}

	/**
	 * checks whether the clipboard selection may be pasted at the drop target
	 * 
	 * @param doc
	 *            the destination document
	 * @param t
	 *            the drop destination object
	 * @param dropAction
	 *            transfer mode (move or copy)
	 * @return whether is valid to drop there
	 */
	public static boolean canPasteAt(Document doc, Object t, int dropAction) {
		if (t instanceof OperatorItem) {
			// Assumes the clipboard holds a OperatorBlock whenever the target is an OperatorItem;
			// other contents make this cast throw.
			OperatorBlock range = (OperatorBlock) ClipboardUtil.getContent();
			OperatorItem i = (OperatorItem) t;
			int dropIndex = i.getIndex();
			if (ClipboardUtil.isSameDocument(doc)) {
				/* can't drop onto the selection itself */
				if (dropIndex >= range.getFirstIndex() && dropIndex <= range.getLastIndex()) {
					return false;
				}
				/* a move within the document may overlap, a copy may not */
				if (dropAction != DnDConstants.ACTION_MOVE && dropIndex < range.getFirstIndex() && dropIndex + range.size() > range.getFirstIndex()) {
					return false;
				}
			}
			/* check for going off the end of the last bank */
			if (i.getIndex() + range.size() > doc.getOperators().size()) {
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * an item can't be dropped onto itself within the same document
	 * 
	 * @return true if allowed to dropOn
	 */
	public static boolean canDropOn(Document doc, Object dropItem) {
		if (dropItem instanceof OperatorItem) {
			if (ClipboardUtil.isSameDocument(doc)) {
				// Identity comparison: only the very same object is rejected, not an equal copy.
				if (dropItem == ClipboardUtil.getContent()) {
					return false;
				}
			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * transfers a range and copies along what the moved items use
	 * 
	 * @param mode
	 *            transfer mode (move, otherwise copy)
	 * @param source
	 *            source range
	 * @param dest
	 *            dest range
	 * @param undo
	 *            host undoable edit (CompoundEdit)
	 */
	public static void addMoveEdit(int mode, OperatorRange source, OperatorRange dest, CompoundEdit2 undo) {
		// Every destination slot is marked to keep, unlike pasteOperators, which marks only the
		// pasted slots.
		boolean dokeepers[] = newBooleanArray(dest.size(), true);
		Document sourceDoc = (Document) source.getOwner().getDocument();
		Document destDoc = (Document) dest.getDocument();
		addEdit(mode, source, dest, undo);
		OperatorCopier.copyOperators(undo, sourceDoc, destDoc, source, dokeepers);
	}

}
