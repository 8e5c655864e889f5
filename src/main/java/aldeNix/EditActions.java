/*
 * Copies, pastes, deletes, inserts and sorts items of the window's tree through the Edit menu and
 * through drag and drop. Copy and a drag build the same content from the selected tree nodes and
 * put it in ClipboardUtil. Paste and a drop read it back from there, check it with canPaste and
 * hand it to the edits for DX library entries, FS1R files or DX documents, chosen by the target's
 * owner. Every edit is posted through one UndoableEditSupport that forwards to the window's
 * UndoManager. Delete first offers the item to the window's DX library actions and otherwise
 * deletes selected FS1R voices.
 */
package aldeNix;

import aldeNix.edit.OperatorEdits;
import aldeNix.edit.PasteEdits;
import aldeNix.edit.PerformanceEdits;
import aldeNix.edit.VoiceEdits;
import aldeNix.selection.ForeignVoiceBank;
import aldeNix.selection.OperatorSelection;
import aldeNix.selection.UnvoicedOperatorBank;
import aldeNix.selection.VoiceMap;
import aldeNix.selection.VoicedOperatorSelection;

import alveVio.Document;
import alveVio.selection.OperatorBlock;
import alveVio.transfer.DxFileHandler;
import alveVio.transfer.OperatorPasteHandler;

import app.performance.Performance;
import app.performance.PerformanceBank;
import app.voice.UnvoicedOperator;
import app.voice.UnvoicedOperatorBase;
import app.voice.Voice;
import app.voice.VoiceBank;
import app.voice.VoicedOperator;
import app.voice.VoicedOperatorBank;

import common.ClipboardUtil;
import common.ErrorLog;
import common.Messages;
import common.synth.Operator;
import common.synth.OperatorList;
import common.undo.CompoundEdit2;

import dx.library.PerformanceEntry;
import dx.library.VoiceEntry;

import foreign.ForeignVoice;

import model.operator.OperatorRange;
import model.performance.OperatorItem;
import model.voice.Block;

import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.swing.DropMode;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEditSupport;

/**
 * The Edit menu and drag and drop of the view: Copy, Paste, Delete, Insert and Sort Voices by
 * Name on the selected items, a drag moves and a drag with Ctrl copies. The edits go to the
 * undo history of the window.
 */
final class EditActions extends TransferHandler

  {
    /**
     * Supplies the selected item and document, the DX library actions for Delete, and the parent
     * of the dialogs.
     */
    private final AldeNix window;
    private final JTree tree;
    /**
     * The constructor registers the window's UndoManager as a listener here, so Undo and Redo of
     * the Edit menu reverse the edits posted here.
     */
    private final UndoableEditSupport undo = new UndoableEditSupport();


    /**
     * Constructor: the edits are posted to undoManager, and the tree drags and drops items
     */
    EditActions(final AldeNix window, final JTree tree, final UndoManager undoManager)
      {
        this.window = window;
        this.tree = tree;
        this.undo.addUndoableEditListener(undoManager);
        tree.setDragEnabled(true);
        tree.setDropMode(DropMode.ON);
        // From here on, drags from the tree call createTransferable and drops call canImport and
        // importData.
        tree.setTransferHandler(this);
        // Ctrl+C and Ctrl+V reach the Edit menu instead of the tree's own clipboard actions
        for (final String key : new String[] {"ctrl C", "ctrl V", "ctrl X"}) tree.getInputMap().put(KeyStroke.getKeyStroke(key), "none");
      }


    /**
     * Add the Items to the Edit Menu
     */
    void addItems(final JMenu menu)
      {
        menu.addSeparator();
        // Copy stores the content with the flag false, while createTransferable stores it with
        // true.
        menu.add(AldeNix.item("Copy", KeyEvent.VK_C, () -> ClipboardUtil.copy(this.content(), false)));
        // Paste always copies onto the selected item; only a drop passes the user's move or copy
        // action.
        menu.add(AldeNix.item("Paste", KeyEvent.VK_V, () -> this.paste(this.window.getSelectedItem(), DnDConstants.ACTION_COPY)));
        menu.add(AldeNix.item("Delete", 0, () -> this.delete()));
        menu.add(AldeNix.item("Insert", 0, () ->
          {
            // Holds only indices of Voice items, so Insert does nothing unless voices are
            // selected; voices 5, 6 and 7 insert 3 voices at 5.
            final int[] selected = this.selectedVoices();
            if (selected.length>0) VoiceEdits.insertVoices((Fs1rSynth)this.window.getSelectedDocument(), selected[0], selected.length, this.undo);
          }));
        menu.add(AldeNix.item("Sort Voices by Name", 0, () ->
          {
            // Sorting applies only when the selected item belongs to an FS1R file.
            if (this.window.getSelectedDocument() instanceof Fs1rSynth) VoiceEdits.sortVoices((Fs1rSynth)this.window.getSelectedDocument(), this.undo);
          }));
      }


    /**
     * Selected items, those of the first one's kind, in bank order
     */
    private List<Operator> selectedItems()
      {
        final List<Operator> items = new ArrayList<>();
        final TreePath[] paths = this.tree.getSelectionPaths();
        for (int n=0; paths!=null && n<paths.length; n++)
          {
            final Object o = ((DefaultMutableTreeNode)paths[n].getLastPathComponent()).getUserObject();
            // Only items of exactly the first item's class are kept: selecting voice, performance,
            // voice keeps the two voices.
            if (o instanceof Operator && (items.isEmpty() || o.getClass()==items.get(0).getClass())) items.add((Operator)o);
          }
        // Sorting by index makes the order of clicking irrelevant: picking voice 7 and then voice
        // 3 gives [3, 7].
        items.sort(Comparator.comparing(Operator::getIndex));
        return items;
      }


    /**
     * What Copy or a drag takes: the selected item, or a list of the selected items. A DX7
     * voice goes as a foreign voice.
     */
    private Operator content()
      {
        final List<Operator> items = this.selectedItems();
        if (items.isEmpty()) return null;
        final Operator first = items.get(0);
        // A single item goes as it is, except a DX7 Block, which is wrapped.
        if (items.size()==1) return first instanceof Block ? new ForeignVoice((Block)first) : first;
        // The list type follows the first item's kind, and every item has that kind because
        // selectedItems keeps only one class.
        final OperatorList list = first instanceof Voice ? new VoiceMap()
          : first instanceof VoicedOperator ? new VoicedOperatorSelection()
          : first instanceof UnvoicedOperator ? new UnvoicedOperatorBank()
          : first instanceof Performance ? new OperatorSelection()
          : first instanceof OperatorItem ? new OperatorBlock()
          : first instanceof VoiceEntry ? new alveVio.bank.VoiceBank() : first instanceof PerformanceEntry ? new alveVio.bank.PerformanceBank()
          : first instanceof Block ? new ForeignVoiceBank() : null;
        // A kind with no list type takes only the first item, even when several are selected.
        if (list==null) return first;
        for (final Operator op : items) list.add(op instanceof Block ? new ForeignVoice((Block)op) : op);
        return list;
      }


    /**
     * Indices of the selected voices of an FS1R file, ascending
     */
    private int[] selectedVoices()
      {
        final List<Operator> items = this.selectedItems();
        // The array is sized for every selected item and then cut to the voices found; if only
        // performances are selected, it is empty.
        final int[] selected = new int[items.size()];
        int count = 0;
        for (final Operator op : items)
          {
            if (op instanceof Voice) selected[count++] = op.getIndex();
          }
        return Arrays.copyOf(selected, count);
      }


    /**
     * True if the clipboard may go onto the target with the action
     */
    private static boolean canPaste(final Operator target, final int action)
      {
        final Object content = ClipboardUtil.getContent();
        // False when nothing was copied or when a drop lands outside every node.
        if (content==null || target==null) return false;
        // Library entries are judged by DxLibraryActions, whatever the target.
        if (DxLibraryActions.holdsEntries(content)) return DxLibraryActions.canPaste(target, action);
        if (target.getOwner() instanceof Fs1rSynth)
          {
            final Fs1rSynth ss = (Fs1rSynth)target.getOwner();
            // On a voice, a list of several voices is tested as a move into the bank and anything
            // else as a drop onto that voice.
            if (target instanceof Voice) return content instanceof VoiceMap ? VoiceEdits.canMoveInto(ss, target, action) : VoiceEdits.canDropInto(ss, target, action);
            // A whole voice bank may go only where VoiceEdits allows it for a target that is not a
            // voice.
            if (content instanceof VoiceBank) return VoiceEdits.canPasteInto(ss, target);
            // Other content may go onto any other item of an FS1R file, but not onto itself.
            return target!=content;
          }
        // For DX documents, both the target and the content must belong to a Document.
        if (target.getOwner() instanceof Document && ((Operator)content).getOwner() instanceof Document) return canPasteDx((Document)target.getOwner(), target, content, action);
        return false;
      }


    /**
     * True if performances of a DX document may go onto the target: a range onto a performance,
     * a performance onto another, or a document's performances onto another document's
     */
    private static boolean canPasteDx(final Document doc, final Operator target, final Object content, final int action)
      {
        // A block of performances may go onto a single performance only where OperatorPasteHandler
        // finds room.
        if (target instanceof OperatorItem && content instanceof OperatorBlock) return OperatorPasteHandler.canPasteAt(doc, target, action);
        if (target instanceof OperatorItem && content instanceof OperatorItem) return OperatorPasteHandler.canDropOn(doc, target);
        // One range may go onto another range, but never onto itself.
        return target instanceof OperatorRange && content instanceof OperatorRange && target!=content;
      }


    /**
     * Paste the clipboard onto the target, or drop what is dragged there
     */
    private void paste(final Operator target, final int action)
      {
        // The check is repeated so that a menu Paste with content that does not fit does nothing.
        if (!canPaste(target, action)) return;
        try
          {
            if (DxLibraryActions.holdsEntries(ClipboardUtil.getContent())) DxLibraryActions.paste(this.window, target, action, this.undo);
            if (target.getOwner() instanceof Fs1rSynth) this.pasteFs1r((Fs1rSynth)target.getOwner(), target, action);
            else if (target.getOwner() instanceof Document && ((Operator)ClipboardUtil.getContent()).getOwner() instanceof Document) this.pasteDx((Document)target.getOwner(), target, action);
          }
        catch (final RuntimeException e)
          {
            // Only runtime failures are caught; they are logged and shown like the window's own
            // errors.
            ErrorLog.log("Application Error", e);
            JOptionPane.showMessageDialog(this.window, e.getMessage(), Messages.getProductName()+" Error", JOptionPane.ERROR_MESSAGE);
          }
      }


    /**
     * Paste onto an item of an FS1R file
     */
    private void pasteFs1r(final Fs1rSynth ss, final Operator target, final int action)
      {
        final Transferable cb = (Transferable)ClipboardUtil.getContent();
        // A target that is an operator bank is replaced by its parent, so dropping onto the bank
        // pastes onto its voice.
        final Operator op = target instanceof VoicedOperatorBank || target instanceof UnvoicedOperatorBase ? target.getParent() : target;
        if (op instanceof Voice) VoiceEdits.pasteVoice(this.window, ss, action, cb, (Voice)op, this.undo);
        else if (op instanceof VoiceBank) VoiceEdits.pasteAllVoices(ss, action, cb, (VoiceBank)op, this.undo);
        else if (op instanceof VoicedOperator) OperatorEdits.pasteVoicedOperator(ss, action, cb, (VoicedOperator)op, this.undo);
        else if (op instanceof UnvoicedOperator) PasteEdits.pasteOperator(ss, action, cb, (UnvoicedOperator)op, this.undo);
        else if (op instanceof Performance || op instanceof PerformanceBank) PerformanceEdits.pastePerformances(ss, action, op, this.undo);
      }


    /**
     * Paste performances of a DX document onto an item of a DX document: within the document
     * nothing is asked and no voices come along
     */
    private void pasteDx(final Document doc, final Operator target, final int action)
      {
        final Transferable cb = (Transferable)ClipboardUtil.getContent();
        if (target instanceof OperatorRange)
          {
            // The edit is named after the action, so the Undo history tells a move from a copy.
            final CompoundEdit2 edit = new CompoundEdit2(action==DnDConstants.ACTION_MOVE ? "move Performances" : "copy Performances");
            // The clipboard content is treated as the source range, because canPasteDx admits only
            // a range onto a range.
            OperatorPasteHandler.addMoveEdit(action, (OperatorRange)cb, (OperatorRange)target, edit);
            edit.end();
            this.undo.postEdit(edit);
          }
        else if (ClipboardUtil.isSameDocument(doc)) DxFileHandler.pasteItems(doc, action, cb, (OperatorItem)target, this.undo);
        else OperatorPasteHandler.pasteOperators(this.window, doc, action, cb, (OperatorItem)target, this.undo);
      }


    /**
     * Edit > Delete: the selected voices; the parts that use them are shown first
     */
    private void delete()
      {
        // A DX library entry is handled, and true returned, by the library; then no voice is
        // deleted.
        if (this.window.dxLibrary.delete(this.window.getSelectedItem())) return;
        final int[] selected = this.selectedVoices();
        if (selected.length==0) return;
        // A non-empty list of voices can only come from Voice items, which belong to an FS1R file.
        final Fs1rSynth ss = (Fs1rSynth)this.window.getSelectedDocument();
        final Vector usage = new Vector();
        final List<TreePath> parts = new ArrayList<>();
        for (final int n : selected)
          {
            final Voice voice = ss.getVoices().getVoice(n);
            // Voices that no part uses add neither lines to the question nor paths.
            if (!ss.isVoiceUsed(voice)) continue;
            usage.addAll(ss.describeVoiceUsage(voice));
            for (final Object part : ss.getRelatedItems(voice)) parts.add(this.pathOf(part));
          }
        // The question appears only if some selected voice is used. On No, the using parts are
        // selected and the first is scrolled into view, and nothing is deleted.
        if (!usage.isEmpty() && JOptionPane.showConfirmDialog(this.window, "Used by\n"+String.join("\n", usage)+"\nDelete anyway?",
            Messages.getProductName(), JOptionPane.YES_NO_OPTION)!=JOptionPane.YES_OPTION)
          {
            this.tree.setSelectionPaths(parts.toArray(new TreePath[0]));
            this.tree.scrollPathToVisible(parts.get(0));
            return;
          }
        // Reached when no voice is used or when the user answers Yes.
        VoiceEdits.deleteVoices(ss, selected, this.undo);
      }


    /**
     * Path of the node that shows the item
     */
    private TreePath pathOf(final Object item)
      {
        // Visits every node depth first and returns the first whose object is the item itself,
        // compared by identity, or null if none is.
        final Enumeration<TreeNode> e = ((DefaultMutableTreeNode)this.tree.getModel().getRoot()).depthFirstEnumeration();
        while (e.hasMoreElements())
          {
            final DefaultMutableTreeNode node = (DefaultMutableTreeNode)e.nextElement();
            if (node.getUserObject()==item) return new TreePath(node.getPath());
          }
        return null;
      }


    /*
     * Drag and Drop
     */

    @Override
    public int getSourceActions(final JComponent c)
      {
        // Both actions are offered, so Swing's drag gesture decides between move and copy.
        return COPY_OR_MOVE;
      }

    @Override
    protected Transferable createTransferable(final JComponent c)
      {
        final Operator content = this.content();
        // The content also goes into ClipboardUtil marked as a drag, because canPaste and paste
        // read it from there, not from the Transferable.
        ClipboardUtil.copy(content, true);
        return content;
      }

    @Override
    public boolean canImport(final TransferSupport support)
      {
        // Only drops of this window's own drag are accepted, because ClipboardUtil must report a
        // drag in progress.
        return support.isDrop() && ClipboardUtil.isDragging() && canPaste(dropTarget(support), support.getDropAction());
      }

    @Override
    public boolean importData(final TransferSupport support)
      {
        if (!this.canImport(support)) return false;
        // The target and action are read now so that the later paste does not need the support
        // object.
        final Operator target = dropTarget(support);
        final int action = support.getDropAction();
        // The paste runs after the drop has finished, so confirmations and errors appear outside
        // the drag.
        SwingUtilities.invokeLater(() -> this.paste(target, action));
        return true;
      }

    private static Operator dropTarget(final TransferSupport support)
      {
        // The drop mode ON makes the location a JTree.DropLocation; its path is null off the
        // nodes.
        final TreePath path = ((JTree.DropLocation)support.getDropLocation()).getPath();
        final Object o = path==null ? null : ((DefaultMutableTreeNode)path.getLastPathComponent()).getUserObject();
        return o instanceof Operator ? (Operator)o : null;
      }
  }
