/*
 * Reads SysEx dumps into documents and checks copying, pasting and moving performances, both
 * through a window driven by tree selections and Edit menu clicks and through the paste helpers
 * called with an UndoableEditSupport. The static helpers build a document from bytes, name a
 * performance with the voices its two parts play, and put a two-performance block on the
 * clipboard. run walks child-index paths from the tree root or clicks menu items. Checks compare
 * names only, so a pasted performance passes when its parts point at copies of the same voices in
 * the target bank.
 */
package alveVio;

import static alveVio.DxDocumentTest.bank;
import static alveVio.DxDocumentTest.join;
import static alveVio.DxDocumentTest.performances;
import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.jupiter.api.Assertions.assertEquals;

import aldeNix.AldeNix;
import alveVio.selection.OperatorBlock;
import alveVio.transfer.DxFileHandler;
import alveVio.transfer.OperatorPasteHandler;
import common.ClipboardUtil;
import common.DataFormat;
import model.performance.OperatorItem;
import model.performance.PerformancePart;

import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Path;

import javax.swing.*;
import javax.swing.tree.*;
import javax.swing.undo.*;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * DX7II performances and ranges copied and moved in and between documents, undoably.
 */
class DxEditTest
  {
    /** a: VOICE 01-32, PERF 01-32; b: VOICE 33-64, SONG 01-32; perf. n plays n+11, n+22 */
    static final byte[] P = performances(), A = join(bank(0, false, false), P),
      B = join(bank(1, true, false), DxDocumentTest.dump(0x7E, new String(P, 6, P.length-8, ISO_8859_1).replace("PERF", "SONG").getBytes(ISO_8859_1)));
    /**
     * Window of the current test; run finds the tree in it, so a test sets it before calling run
     * and disposes it at the end.
     */
    AldeNix w;

    static Document doc(final byte[] data) throws Exception
      {
        // A document with a null file, filled from the given bytes by DxFileHandler.
        final Document d = new Document(null, DataFormat.SYX, true, true, false);
        new DxFileHandler().read(new ByteArrayInputStream(data), d, false);
        return d;
      }

    static OperatorItem op(final Document d, final int n)
      {
        return d.getOperators().getOperator(n);
      }

    /** Performances and the voices their parts play (VOICE nn as nn) */
    static String p(final Document d, final int... n)
      {
        String s = "";
        // For each performance j runs -1, 0, 1: -1 adds the name after a space, 0 and 1 add the
        // voice the first and second part play, looked up in the document's bank by the part's
        // voice number.
        for (final int k : n)
          for (int j=-1; j<2; j++) s += j<0 ? " "+op(d, k) : ":"+d.getBank().get(((PerformancePart)op(d, k).get(j)).getVoiceNumber());
        // The replace shortens only plain voice names: "PERF 01:VOICE 12:VOICE 23" becomes "PERF
        // 01:12:23", while ":INIT VOICE" stays whole, which tells an unfilled part apart.
        return s.trim().replace(":VOICE ", ":");
      }

    /** Performances n, n+1 dragged */
    static OperatorBlock drag(final Document a, final int n)
      {
        // The pair goes on the clipboard with copy's flag true, and the same block is returned so
        // the caller can hand it to pasteItems as the dragged range.
        final OperatorBlock range = new OperatorBlock();
        range.add(op(a, n));
        range.add(op(a, n+1));
        ClipboardUtil.copy(range, true);
        return range;
      }

    /** Select a node (child index path, + adds), or click a menu item */
    void run(final String... steps) throws Exception
      {
        // Each step runs on the event thread and the loop waits for it, so a selection is in place
        // before the next menu click reads it.
        for (final String step : steps) SwingUtilities.invokeAndWait(() ->
          {
            final JTree tree = (JTree)((JScrollPane)this.w.getContentPane().getComponent(0)).getViewport().getView();
            TreeNode node = (TreeNode)tree.getModel().getRoot();
            // Any step that is not an optional plus followed by digits and slashes is a menu item
            // label, such as "Copy" or "Undo".
            if (!step.matches("\\+?[0-9/]+")) DxDocumentTest.menuItem(this.w, step).doClick();
            else
              {
                // Each number picks a child by index starting at the root: "0/1/11" is child 11 of
                // child 1 of child 0.
                for (final String n : step.replace("+", "").split("/")) node = node.getChildAt(Integer.parseInt(n));
                // A plain path replaces the selection; a leading plus keeps it, so "0/1/0",
                // "+0/1/1" selects two performances.
                if (!step.startsWith("+")) tree.clearSelection();
                tree.addSelectionPath(new TreePath(((DefaultMutableTreeNode)node).getPath()));
              }
          });
      }

    @Test
    void copyPasteAndUndoBetweenDocumentsFromTheEditMenu() throws Exception
      {
        final Document a = doc(A), b = doc(B);
        // a is added first, so in the paths below index 0 leads to a and 1 to b, and child 1 of
        // each to its performances.
        SwingUtilities.invokeAndWait(() -> { (this.w = new AldeNix()).addDocument(a); this.w.addDocument(b); });
        // Copies PERF 12 of a onto slot 5 of b; in a it plays VOICE 23 and an INIT VOICE slot, so
        // only VOICE 23 has a voice to bring along.
        this.run("0/1/11", "Copy", "1/1/5", "Paste");
        assertEquals("PERF 12:23:INIT VOICE", p(b, 5));
        this.run("0/1/0", "+0/1/1", "Copy", "1/1/7", "Paste");
        // PERF 01 and 02 land on slots 7 and 8 with their voices, and bank slot 36 of b is still
        // INIT VOICE afterwards.
        assertEquals("PERF 01:12:23 PERF 02:13:24 INIT VOICE", p(b, 7, 8)+" "+b.getBank().get(36));
        // The stored data of the pasted PERF 02 must equal a's over the 48 characters from offset
        // 3, not just by name.
        assertEquals(new String(op(a, 1).getData(), 3, 48), new String(op(b, 8).getData(), 3, 48));
        // Two undos take back both pastes; then the whole performance list of a is selected and
        // pasted over the whole list of b.
        this.run("Undo", "Undo", "0/1", "Copy", "1/1", "Paste");
        // Slot 0 of b then plays copies of VOICE 12 and 23, and slot 31 gets PERF 32, whose voices
        // are INIT VOICE in a.
        assertEquals("PERF 01:12:23 PERF 32:INIT VOICE:INIT VOICE", p(b, 0, 31));
        this.run("Undo");
        // One undo reverses the whole-list paste: b's SONG performances return with their voices,
        // and bank slot 32 holds INIT VOICE.
        assertEquals("SONG 01:44:55 SONG 06:49:60 INIT VOICE", p(b, 0, 5)+" "+b.getBank().get(32));
        this.w.dispose();
      }

    @Test
    void performancePastedIntoOneBankFileIsSavedWithItsVoices(@TempDir final Path dir) throws Exception
      {
        final File f = DxDocumentTest.write(dir, "a.syx", A);
        this.w = DxDocumentTest.open(f, DxDocumentTest.write(dir, "b.syx", B));
        // Copies SONG 01 of b onto the first performance of a, then selects a's document node so
        // Save applies to a and writes a.syx.
        this.run("1/1/0", "Copy", "0/1/0", "Paste", "0", "Save");
        final Document a = DxDocumentTest.read(f, false);
        // Re-reading the file shows the performance kept its voices: a's first 32 slots hold VOICE
        // 01-32, so the copies of VOICE 44 and 55 went to slots 32 and 33.
        assertEquals("SONG 01:44:55 VOICE 44 VOICE 55", p(a, 0)+" "+a.getBank().get(32)+" "+a.getBank().get(33));
        this.w.dispose();
      }

    @Test
    void dragMovesWithinAndBetweenDocumentsUndoAndRedo() throws Exception
      {
        final Document a = doc(A), b = doc(B);
        final UndoManager history = new UndoManager();
        final UndoableEditSupport undo = new UndoableEditSupport();
        undo.addUndoableEditListener(history);
        // Moves PERF 01 and 02 within a onto slot 5; the list closes up behind them, so PERF 03
        // comes to slot 0 and the pair ends on slots 5 and 6.
        DxFileHandler.pasteItems(a, 2, drag(a, 0), op(a, 5), undo);
        ClipboardUtil.copy(op(a, 5), true);
        // Moves the PERF 01 now at slot 5 of a onto slot 0 of b; the vacated slot in a gets
        // InitPerfrmnc, whose parts both play VOICE 01, and b gets copies of VOICE 12 and 23.
        OperatorPasteHandler.pasteOperators(null, b, 2, op(a, 5), op(b, 0), undo);
        final String moved = p(a, 0, 5, 6)+" "+p(b, 0);
        assertEquals("PERF 03:14:25 InitPerfrmnc:01:01 PERF 02:13:24 PERF 01:12:23", moved);
        // Both moves were posted through undo, which history listens to, so two undos restore a's
        // order and b's SONG 01, and two redos replay both moves.
        history.undo();
        history.undo();
        assertEquals("PERF 01 PERF 06 SONG 01:44:55", op(a, 0)+" "+op(a, 5)+" "+p(b, 0));
        history.redo();
        history.redo();
        assertEquals(moved, p(a, 0, 5, 6)+" "+p(b, 0));
      }

    @Test
    void canPasteAtRulesAndTheOverwriteQuestion() throws Exception
      {
        final Document a = doc(A);
        drag(a, 2);
        String s = "";
        // With PERF 03 and 04 (indexes 2 and 3) on the clipboard, each pair is a target index and
        // the mode given to canPasteAt, and the expected string keeps their order: {1, 1} is
        // refused but {1, 2} allowed, and {30, 1} allowed but {31, 1} refused.
        for (final int[] t : new int[][] {{3, 2}, {1, 1}, {1, 2}, {31, 1}, {30, 1}, {31, 2}}) s += OperatorPasteHandler.canPasteAt(a, op(a, t[0]), t[1])+" ";
        assertEquals("false false true false true false ", s);
        final Document c = doc(P);
        ClipboardUtil.copy(op(a, 0), false);
        // c holds only performances. The paste runs later on the event thread, as the overwrite
        // question it raises is modal and would block the test thread.
        SwingUtilities.invokeLater(() -> OperatorPasteHandler.pasteOperators(null, c, 1, op(a, 0), op(c, 4), new UndoableEditSupport()));
        JOptionPane pane = null;
        // Looks for the question in every window every 50 ms, at most 200 times, about ten
        // seconds.
        for (int n=0; n<200 && pane==null; n++, Thread.sleep(50))
          for (final Window x : Window.getWindows()) if (pane==null) pane = ConvertDx7Test.find(x, k -> k instanceof JOptionPane);
        final JOptionPane asked = pane;
        // Answering no must leave slot 4 of c as it was.
        SwingUtilities.invokeAndWait(() -> asked.setValue(JOptionPane.NO_OPTION));
        // Waiting for an empty event-thread task gives the paste's handling of the answer a turn
        // before the name is read.
        SwingUtilities.invokeAndWait(() -> {});
        assertEquals("PERF 05", op(c, 4).getName());
      }
  }
