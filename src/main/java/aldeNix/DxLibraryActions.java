package aldeNix;

import alveVio.Document;
import alveVio.bank.PerformanceBank;
import alveVio.bank.VoiceBank;
import alveVio.transfer.OperatorPasteHandler;

import common.ClipboardUtil;
import common.Messages;
import common.synth.Operator;
import common.synth.db.DatabaseEntry;
import common.undo.CompoundEdit2;

import dx.library.DxDevice;
import dx.library.DxEditHelpers;
import dx.library.DxLibrary;
import dx.library.PerformanceEntry;
import dx.library.VoiceEntry;

import model.bank.Bank;
import model.operator.OperatorRange;
import model.performance.OperatorItem;
import model.voice.Block;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.undo.UndoableEditSupport;

/**
 * The DX library in the window: Tools > Show DX Library and Add to DX Library, and Paste and
 * Delete of the Edit menu on library entries.
 */
final class DxLibraryActions

  {
    private final AldeNix window;
    private DxLibrary library = null;


    DxLibraryActions(final AldeNix window)
      {
        this.window = window;
      }


    /**
     * Add the Items to the Tools Menu
     */
    void addItems(final JMenu menu, final JTree tree)
      {
        menu.add(AldeNix.item("Show DX Library", 0, () -> this.getLibrary()));
        menu.add(AldeNix.item("Add to DX Library", 0, () -> this.add(tree.getSelectionPaths())));
      }


    /**
     * The DX Library, added to the view the first time
     */
    DxLibrary getLibrary()
      {
        if (this.library==null)
          {
            this.library = new DxLibrary();
            this.window.addDocument(this.library);
          }
        return this.library;
      }


    /**
     * Tools > Add to DX Library: the selected voices and performances of DX documents, all of a selected bank
     */
    private void add(final TreePath[] paths)
      {
        final List<Operator> items = new ArrayList<>();
        for (int n=0; paths!=null && n<paths.length; n++)
          {
            final Operator op = (Operator)((DefaultMutableTreeNode)paths[n].getLastPathComponent()).getUserObject();
            if (!(op.getOwner() instanceof Document)) continue;
            if (op instanceof Bank || op instanceof OperatorRange) items.addAll(Arrays.asList(op.toArray()));
            else if (op instanceof Block || op instanceof OperatorItem) items.add(op);
          }
        if (items.isEmpty()) JOptionPane.showMessageDialog(this.window, "Select voices or performances of a DX document.", Messages.getProductName(), JOptionPane.WARNING_MESSAGE);
        else if (!this.getLibrary().importItems(this.window, items)) JOptionPane.showMessageDialog(this.window, "Not every item was stored.", Messages.getProductName(), JOptionPane.WARNING_MESSAGE);
      }


    /**
     * True if the content is a DX library entry or a list of them
     */
    static boolean holdsEntries(final Object content)
      {
        return content instanceof DxDevice || content instanceof VoiceBank || content instanceof PerformanceBank;
      }


    /**
     * True if the library entries of the clipboard may go onto an item of a DX document with the action
     */
    static boolean canPaste(final Operator target, final int action)
      {
        if (!(target.getOwner() instanceof Document)) return false;
        final Document d = (Document)target.getOwner();
        final Object content = ClipboardUtil.getContent();
        if (content instanceof VoiceEntry) return DxEditHelpers.canCopyVoice(d, target, action);
        if (content instanceof PerformanceEntry) return DxEditHelpers.canCopyPerformance(d, target, action);
        return content instanceof VoiceBank ? DxEditHelpers.canDropVoice(d, target, action) : DxEditHelpers.canDropPerformance(d, target, action);
      }


    /**
     * Paste the library entries of the clipboard onto an item of a DX document, as one undoable edit
     */
    static void paste(final AldeNix window, final Operator target, final int action, final UndoableEditSupport undo)
      {
        final Object content = ClipboardUtil.getContent();
        final Document d = (Document)target.getOwner();
        if (content instanceof PerformanceEntry)
          {
            OperatorPasteHandler.pasteOperators(window, d, action, (PerformanceEntry)content, (OperatorItem)target, undo);
            return;
          }
        ClipboardUtil.setTarget(target, d);
        final CompoundEdit2 edit = new CompoundEdit2("paste from DX Library", true);
        if (content instanceof VoiceEntry) DxEditHelpers.pasteVoice(action, (VoiceEntry)content, target, edit);
        else if (content instanceof VoiceBank) DxEditHelpers.pasteVoicesFromBank(action, (VoiceBank)content, (Block)target, edit);
        else DxEditHelpers.pastePerformancesFromBank(action, (PerformanceBank)content, (OperatorItem)target, edit);
        edit.end();
        if (edit.isSignificant()) undo.postEdit(edit);
      }


    /**
     * Edit > Delete on an entry of the DX library: what links to it is shown first; false for other items
     */
    boolean delete(final Operator item)
      {
        if (this.library==null || !(item instanceof DatabaseEntry) || item.getOwner()!=this.library) return false;
        final Vector list = this.library.getLinkedDescriptions(item);
        for (final Object route : this.library.getMatchingRoutes((DatabaseEntry)item)) list.add("Route: \""+route+"\"");
        if (list.isEmpty() || JOptionPane.showConfirmDialog(this.window, "Linked to\n"+String.join("\n", list)+"\nDelete anyway?",
            Messages.getProductName(), JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION)
          this.library.deleteEntry((DatabaseEntry)item);
        return true;
      }
  }
