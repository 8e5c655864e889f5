/*
 * Before each test, stores the voice banks and performances of a SysEx file in the DX library
 * through the window's Add to DX Library item, with the library path pointed into the test's
 * temporary folder. Some tests then read the library back through a new DxLibrary and check sizes,
 * the performances that use a voice, the files a voice came from, and the data of entries, copies
 * and clones. The others open new documents and paste library entries into them with Copy, Paste
 * and Undo; click selects tree nodes by the identity of their user objects, and state prints what
 * a paste changed.
 */
package alveVio;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import aldeNix.AldeNix;
import alveVio.transfer.DxFileHandler;
import common.DataFormat;
import common.synth.GlobalFlags;
import common.synth.Operator;
import dx.library.DxLibrary;
import dx.library.PerformanceEntry;
import dx.library.VoiceEntry;
import model.performance.OperatorItem;
import model.performance.PerformancePart;

import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A DX bank and performance bank stored in the DX library, and library entries
 * pasted from the Edit menu into DX documents. PERF n plays voices 11+n and 22+n.
 */
class DxLibraryTest
  {
    /**
     * JUnit gives each test a fresh folder holding the library and every file the tests write.
     */
    @TempDir
    Path dir;

    private AldeNix window;
    /**
     * The document opened from source.syx in store; its bank and performances are what the library
     * holds when each test begins.
     */
    private Document source;

    private JTree tree()
      {
        // The tree is the view of the scroll pane that is the first component of the window's
        // content pane.
        return (JTree)((JScrollPane)this.window.getContentPane().getComponent(0)).getViewport().getView();
      }

    /** Select the nodes of the items, then click the menu item */
    private void click(final String text, final Object... items) throws Exception
      {
        SwingUtilities.invokeAndWait(() ->
          {
            final List<TreePath> paths = new ArrayList<>();
            // Every node is compared with every item by identity (==), not equals, so only the
            // nodes holding those very objects are selected; an item without a node adds nothing.
            for (final TreeNode node : Collections.list(((DefaultMutableTreeNode)this.tree().getModel().getRoot()).depthFirstEnumeration()))
              for (final Object item : items)
                if (((DefaultMutableTreeNode)node).getUserObject()==item) paths.add(new TreePath(((DefaultMutableTreeNode)node).getPath()));
            // The selection is replaced and the menu item clicked in the same event-thread task,
            // so the click sees exactly these nodes.
            this.tree().setSelectionPaths(paths.toArray(new TreePath[0]));
            DxDocumentTest.menuItem(this.window, text).doClick();
          });
      }

    private DxLibrary library()
      {
        // The library is found among the root's direct children by the type of the user object;
        // get throws if no such child exists.
        return (DxLibrary)Collections.list(((TreeNode)this.tree().getModel().getRoot()).children()).stream()
          .map(n -> ((DefaultMutableTreeNode)n).getUserObject()).filter(o -> o instanceof DxLibrary).findFirst().get();
      }

    /** A document of init data with the first voices named SINGLE, opened */
    private Document open(final String name, final int named) throws Exception
      {
        final File f = this.dir.resolve(name).toFile();
        // The document is made on its target file, and its first named voice blocks are read from
        // DxDocumentTest.VCED before it is written out.
        final Document d = new Document(f, DataFormat.SYX, true, true, true);
        for (int n=0; n<named; n++) d.getBank().getBlock(n).readSingle(new ByteArrayInputStream(DxDocumentTest.VCED));
        new DxFileHandler().write(new FileOutputStream(f), d);
        // Opening goes through the window on the event thread; the returned document is whatever
        // the window then has selected, which this helper takes to be the file just opened.
        SwingUtilities.invokeAndWait(() -> assertDoesNotThrow(() -> this.window.openFile(f)));
        return (Document)this.window.getSelectedDocument();
      }

    /** Performances 1-4 with their parts' voices, voices 1-8 and 64 */
    private static String state(final Document d)
      {
        String s = "";
        // Each performance below index 4 adds "name: voice voice, " from its two parts' voice
        // numbers, then each voice below index 8 or at 63 adds its name and a space, e.g. "PERF
        // 01: VOICE 12 VOICE 23, ".
        for (final Operator p : d.getOperators().toArray())
          if (p.getIndex()<4) s += p+": "+d.getBank().get(((PerformancePart)p.get(0)).getVoiceNumber())+" "+d.getBank().get(((PerformancePart)p.get(1)).getVoiceNumber())+", ";
        for (final Operator v : d.getBank().toArray())
          if (v.getIndex()<8 || v.getIndex()==63) s += v+" ";
        return s;
      }

    @BeforeEach
    void store() throws Exception
      {
        // The path is a static flag, set before the window opens so the library this test stores
        // lands inside its own temporary folder.
        GlobalFlags.libraryPath = this.dir.resolve("db/library").toString();
        this.window = DxDocumentTest.open(DxDocumentTest.write(this.dir, "source.syx",
          DxDocumentTest.join(DxDocumentTest.bank(0, true, true), DxDocumentTest.bank(1, true, true), DxDocumentTest.performances())));
        this.source = (Document)this.window.getSelectedDocument();
        // Selecting both the bank node and the performances node adds all 64 voices and 32
        // performances in one click.
        this.click("Add to DX Library", this.source.getBank(), this.source.getOperators());
      }

    @Test
    void storesVoicesPerformancesLinksRouteAndPlace() throws Exception
      {
        // A new DxLibrary, not the one in the window's tree, is what these checks read.
        final DxLibrary library = new DxLibrary();
        final VoiceEntry voice = (VoiceEntry)library.getVoices().findByName("VOICE 23", 0);
        assertEquals("64 32 1 Yamaha", library.getVoices().size()+" "+library.getPerformances().size()+" "+library.get(3).size()+" "+library.get(3).get(0));
        // VOICE 23 is linked to the two performances that play it: PERF 01 plays 12 and 23, so it
        // is part B there; PERF 12 plays 23 and 34, so it is part A. Its route is the file it came
        // from.
        assertEquals("[Performance: \"PERF 01\", Part: B, Performance: \"PERF 12\", Part: A] [source.syx]",
          library.getLinkedDescriptions(voice)+" "+library.getMatchingRoutes(voice));
        // Bank index 22 holds VOICE 23, since indexes start at 0.
        assertEquals(this.source.getBank().get(22), voice.getVoice());
      }

    @Test
    void entriesNotYetReadAreWrittenCopiedAndClonedWithTheirData() throws Exception
      {
        final DxLibrary library = new DxLibrary();
        // Entries made from the source's first voice and first performance give the same bytes as
        // the library's stored entries 0, whose data has not been read before.
        assertArrayEquals(new VoiceEntry(this.source.getBank().getBlock(0)).getDataStream().readAllBytes(), library.getVoices().getVoice(0).getDataStream().readAllBytes());
        assertArrayEquals(new PerformanceEntry(this.source.getOperators().getOperator(0)).getDataStream().readAllBytes(),
          library.getPerformances().getPerformance(0).getDataStream().readAllBytes());
        final VoiceEntry voice = library.getVoices().getVoice(1);
        // Voice entry 1 takes the data of source block 2, and a performance entry on a clone of
        // PERF 01 takes library performance 2, so the names become VOICE 03 and PERF 03.
        voice.copyFrom(new VoiceEntry(this.source.getBank().getBlock(2)));
        final PerformanceEntry performance = new PerformanceEntry((OperatorItem)this.source.getOperators().getOperator(0).clone());
        performance.copyFrom(library.getPerformances().getPerformance(2));
        assertEquals("VOICE 03 PERF 03", voice.getVoice().getName()+" "+performance.getPerformance().getName());
        // Cloning whole lists keeps their sizes, and the library's own lists still hold 64 voices
        // and 32 performances afterwards.
        final Operator voices = (Operator)library.getVoices().clone(), performances = (Operator)library.getPerformances().clone();
        assertEquals("64 64 32 32", voices.size()+" "+library.getVoices().size()+" "+performances.size()+" "+library.getPerformances().size());
      }

    @Test
    void linksTheRouteOfEachDocumentAddedAtOnce() throws Exception
      {
        // Each new file has one named voice; the source's 64 voices come first, so these two
        // become library voices 64 and 65.
        final Document one = this.open("one.syx", 1), two = this.open("two.syx", 1);
        // Both voices are added by one click, yet each must be linked to its own file.
        this.click("Add to DX Library", one.getBank().get(0), two.getBank().get(0));
        final DxLibrary library = new DxLibrary();
        assertEquals("[one.syx] [two.syx]", library.getMatchingRoutes((VoiceEntry)library.getVoices().get(64))+" "+library.getMatchingRoutes((VoiceEntry)library.getVoices().get(65)));
      }

    @Test
    void pastesPerformancesWithTheirVoicesAndVoicesIntoNewDocumentUndoably() throws Exception
      {
        // A document made from init data only, with no voice blocks read in.
        final Document doc = this.open("new.syx", 0);
        final String before = state(doc);
        final DxLibrary library = this.library();
        // PERF 01-03 are pasted from slot 0 and PERF 12 at slot 3, then VOICE 05 at bank slot 64.
        this.click("Copy", library.getPerformances().get(0), library.getPerformances().get(1), library.getPerformances().get(2));
        this.click("Paste", doc.getOperators().get(0));
        this.click("Copy", library.getPerformances().get(11));
        this.click("Paste", doc.getOperators().get(3));
        this.click("Copy", library.getVoices().get(4));
        this.click("Paste", doc.getBank().get(63));
        // The voices fill slots in paste order, 12, 23, 13, 24, 14, 25; PERF 12 reuses the VOICE
        // 23 already there and adds only VOICE 34, so slot 8 stays INIT VOICE, and VOICE 05
        // replaces INIT VOICE in slot 64.
        assertEquals("PERF 01: VOICE 12 VOICE 23, PERF 02: VOICE 13 VOICE 24, PERF 03: VOICE 14 VOICE 25, PERF 12: VOICE 23 VOICE 34, "
          +"VOICE 12 VOICE 23 VOICE 13 VOICE 24 VOICE 14 VOICE 25 VOICE 34 INIT VOICE VOICE 05 ", state(doc));
        // Each of the three pastes is one undo step, so three undos give back the starting state.
        for (int n=0; n<3; n++) this.click("Undo");
        assertEquals(before, state(doc));
      }

    @Test
    void leavesVoicesWithoutInitVoiceRunAloneAndSaysSo() throws Exception
      {
        // 63 voices are named, so only the last bank slot is INIT VOICE, while PERF 01 and 02 need
        // four voices (12, 23, 13, 24).
        final Document doc = this.open("full.syx", 63);
        final String before = state(doc);
        final DxLibrary library = this.library();
        this.click("Copy", library.getPerformances().get(0), library.getPerformances().get(1));
        // The paste runs on its own thread because click waits on the event thread and the message
        // it raises is modal; this thread meanwhile looks for the message.
        final Thread paste = new Thread(() -> assertDoesNotThrow(() -> this.click("Paste", doc.getOperators().get(0))));
        paste.start();
        JOptionPane told = null;
        // Up to 200 checks 50 ms apart, about ten seconds, over the showing windows.
        for (int n=0; n<200 && told==null; n++, Thread.sleep(50))
          for (final Window w : Window.getWindows()) if (told==null && w.isShowing()) told = ConvertDx7Test.find(w, c -> c instanceof JOptionPane);
        final JOptionPane ok = told;
        assertTrue(ok.getMessage().toString().startsWith("Not enough free \"INIT VOICE\" memories"));
        SwingUtilities.invokeAndWait(() -> ok.setValue(JOptionPane.OK_OPTION));
        // Joining waits until the click, and with it the paste, has returned after OK.
        paste.join();
        // Only the names in state change: the two InitPerfrmnc entries become PERF 01 and 02,
        // while every voice, including the free slot 64, stays as it was.
        assertEquals(before.replaceFirst("InitPerfrmnc", "PERF 01").replaceFirst("InitPerfrmnc", "PERF 02"), state(doc));
      }
  }
