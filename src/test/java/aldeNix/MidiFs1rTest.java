/*
 * Drives the FS1R jobs of an AldeNix window's MIDI menu and checks their results in the memory
 * model and in the messages of the dialogs they show. A Swing timer polls every 50 ms for showing
 * JOptionPane dialogs that have no custom options. It records each message into shown and closes
 * the dialog with OK, so a click that opens a modal message returns, and last() reads the newest
 * message. Each test sets the global out and in port names first, then builds a window and clicks
 * menu items by their text, mostly inside invokeAndWait on the event thread. select walks the
 * window's tree to pick the node that holds a given model object, which the Edit menu and the
 * edit-buffer job then act on.
 */
package aldeNix;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import aldeNix.selection.VoicedOperatorSelection;

import app.sysex.SysexDumpItem;
import app.sysex.VoiceBuffer;
import app.voice.Voice;

import common.ClipboardUtil;
import common.DataFormat;
import common.synth.GlobalFlags;
import common.synth.Operator;
import common.synth.midi.SynthLink;
import common.undo.CopyEdit;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.sound.midi.SysexMessage;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The FS1R jobs of the MIDI menu against the FS1R and DX7 stand-ins.
 */
class MidiFs1rTest
  {
    /**
     * Messages of the message dialogs shown; each is closed once seen
     */
    static final List<String> shown = new CopyOnWriteArrayList<>();

    /**
     * A Swing timer fires on the event thread, so it also fires inside the nested event loop that
     * a modal dialog opened by a click runs. Dialogs whose pane has its own options (getOptions
     * not null) are skipped and left open.
     */
    static final Timer closer = new Timer(50, e ->
      {
        // Every window is checked on each tick. Component 0 of the content pane is taken as the
        // pane, which holds for dialogs built by JOptionPane.
        for (final Window w : Window.getWindows())
          if (w instanceof JDialog && w.isShowing() && ((JDialog)w).getContentPane().getComponent(0) instanceof JOptionPane)
            {
              final JOptionPane pane = (JOptionPane)((JDialog)w).getContentPane().getComponent(0);
              if (pane.getOptions()!=null) continue;
              // The message is recorded before the dialog is closed, so it is already in shown
              // when the blocking call that opened the dialog returns.
              shown.add(String.valueOf(pane.getMessage()));
              pane.setValue(JOptionPane.OK_OPTION);
            }
      });

    /**
     * Started once for the whole class and stopped after all tests. shown is never cleared, so
     * assertions only read its newest entry.
     */
    @BeforeAll
    static void startCloser()
      {
        closer.start();
      }

    @AfterAll
    static void stopCloser()
      {
        closer.stop();
      }

    /**
     * Lets a lambda that throws checked exceptions run where a Runnable is needed.
     */
    interface Job
      {
        void run() throws Exception;
      }

    /**
     * Blocks until the job has finished on the event thread. A checked exception is wrapped in
     * IllegalStateException, which invokeAndWait rethrows inside an InvocationTargetException, so
     * the test fails. This must be called from the test thread, because invokeAndWait refuses to
     * run on the event thread.
     */
    static void onEdt(final Job job) throws Exception
      {
        SwingUtilities.invokeAndWait(() ->
          {
            try
              {
                job.run();
              }
            catch (final Exception e)
              {
                throw new IllegalStateException(e);
              }
          });
      }

    /**
     * Sets the global port names that the later MIDI jobs use, so each test calls this before it
     * clicks.
     */
    static void ports(final String out, final String in)
      {
        GlobalFlags.midiOutPort = out;
        GlobalFlags.midiInPort = in;
      }

    /**
     * Click the button or menu item of the given text in a container
     */
    static void click(final Container c, final String text)
      {
        // A JMenu keeps its items in a popup, so getComponents would not find them and
        // getMenuComponents is used instead. Every matching button is clicked, not just the first
        // one, and doClick(0) fires without the usual press delay.
        for (final Component b : c instanceof javax.swing.JMenu ? ((javax.swing.JMenu)c).getMenuComponents() : c.getComponents())
          if (b instanceof AbstractButton && text.equals(((AbstractButton)b).getText())) ((AbstractButton)b).doClick(0);
      }

    static void select(final AldeNix w, final Operator op)
      {
        // Assumes the window's first content component is a scroll pane whose view is the tree.
        final JTree tree = (JTree)((JScrollPane)w.getContentPane().getComponent(0)).getViewport().getView();
        final Enumeration<?> e = ((DefaultMutableTreeNode)tree.getModel().getRoot()).depthFirstEnumeration();
        while (e.hasMoreElements())
          {
            final DefaultMutableTreeNode node = (DefaultMutableTreeNode)e.nextElement();
            // Nodes are matched by identity (==), so an equal copy is never selected. If several
            // nodes match, the last one in depth-first order stays selected; if none match, the
            // selection is left as it was.
            if (node.getUserObject()==op) tree.setSelectionPath(new TreePath(node.getPath()));
          }
      }

    static String last()
      {
        // Throws IndexOutOfBoundsException if no message has been recorded yet.
        return shown.get(shown.size()-1);
      }

    @Test
    void connectionTestsPassAndTimeOutOnTheWrongInput() throws Exception
      {
        onEdt(() ->
          {
            final AldeNix w = new AldeNix();
            // Matching out and in names must succeed. Crossing them means the reply is not heard
            // on the input, which ends in the time-out message.
            ports("FS1R stand-in", "FS1R stand-in");
            click(w.midiMenu, "Test FS1R Connection");
            assertEquals("Successful MIDI Communication Established with the FS1R", last());
            ports("DX7 stand-in", "DX7 stand-in");
            click(w.midiMenu, "Test DX Connection");
            assertEquals("Successful MIDI Communication Established with the DX", last());
            ports("FS1R stand-in", "DX7 stand-in");
            click(w.midiMenu, "Test FS1R Connection");
            // last() is passed as the failure message so the actual text is shown when the
            // assertion fails.
            assertTrue(last().startsWith("MIDI Interface time out."), last());
            ports("DX7 stand-in", "FS1R stand-in");
            click(w.midiMenu, "Test DX Connection");
            assertTrue(last().startsWith("MIDI Interface time out."), last());
            w.dispose();
          });
      }

    @Test
    void changedVoicesAreSentAndReadBack() throws Exception
      {
        ports("FS1R stand-in", "FS1R stand-in");
        onEdt(() ->
          {
            final AldeNix w = new AldeNix();
            final Fs1rSynth memory = w.getMemory();
            // A separate FS1R document is the copy source. CopyEdit.redo copies its voices into
            // memory voices 10 and 20, and the assertion below shows that sending clears the mark
            // on voice 10.
            final Fs1rSynth file = new Fs1rSynth(null, DataFormat.FS1R_SYX);
            file.getVoices().getVoice(0).setName("Sent One");
            file.getVoices().getVoice(1).setName("Sent Two");
            new CopyEdit(file.getVoices().getVoice(0), memory.getVoices().getVoice(10)).redo();
            new CopyEdit(file.getVoices().getVoice(1), memory.getVoices().getVoice(20)).redo();
            click(w.midiMenu, "Send Changed Items to FS1R");
            assertFalse(memory.getVoices().getVoice(10).isMarked());

            // Resetting the local voices means the names seen after the read can only come from
            // the port. The system data reference is kept so assertNotSame can show that the read
            // replaced the object.
            memory.getVoices().getVoice(10).resetDefaults();
            memory.getVoices().getVoice(20).resetDefaults();
            final Object system = memory.getSystemData();
            click(w.midiMenu, "Read FS1R Memory");
            assertEquals("Sent One", memory.getVoices().getVoice(10).getName());
            assertEquals("Sent Two", memory.getVoices().getVoice(20).getName());
            // Performance 127 is checked, so the read has to reach the last performance as well.
            assertEquals("Init Perf", memory.getPerformances().getPerformance(127).getName());
            assertNotSame(system, memory.getSystemData());
            w.dispose();
          });
      }

    /**
     * Send Changed Items to FS1R, then Read FS1R Memory: the memory reads back as the view showed it
     */
    static void sendAndReadBack(final AldeNix w) throws Exception
      {
        final Fs1rSynth memory = w.getMemory();
        // This local array hides the static shown list. It holds the bytes of memory child 1 as
        // shown before sending.
        final byte[] shown = memory.get(1).getData();
        // Each click runs in its own onEdt call, so the send has finished before the read starts.
        onEdt(() -> click(w.midiMenu, "Send Changed Items to FS1R"));
        onEdt(() -> click(w.midiMenu, "Read FS1R Memory"));
        assertArrayEquals(shown, memory.get(1).getData());
        // After the read, getVoices must still be the first child of get(1), not a detached node.
        assertSame(memory.getVoices(), memory.get(1).get(0));
      }

    @Test
    void pastedBankInsertAndUndoReachTheFs1r() throws Exception
      {
        ports("FS1R stand-in", "FS1R stand-in");
        // Unlike most tests, the window here is built on the test thread.
        final AldeNix w = new AldeNix();
        final Fs1rSynth memory = w.getMemory();
        onEdt(() ->
          {
            ClipboardUtil.copy(EditTest.synth("Bank").getVoices(), false);
            // Pasting a whole voice bank with memory's voices selected replaces the bank, which
            // the check on voice 9 after send and read-back confirms.
            select(w, memory.getVoices());
            click(w.editMenu, "Paste");
          });
        sendAndReadBack(w);
        assertEquals("Bank9", memory.getVoices().getVoice(9).getName());
        onEdt(() -> select(w, memory.getVoices().getVoice(8)));
        onEdt(() -> click(w.editMenu, "Insert"));
        sendAndReadBack(w);
        // After Insert at voice 8, voice 9 holds what voice 8 held ("Bank8"), so the insert
        // shifted the later voices down by one. Undo below restores "Bank9". Every step is sent
        // and read back, so the names come through the port.
        assertEquals("Bank8", memory.getVoices().getVoice(9).getName());
        onEdt(() -> click(w.editMenu, "Undo"));
        sendAndReadBack(w);
        assertEquals("Bank9", memory.getVoices().getVoice(9).getName());
        onEdt(() -> w.dispose());
      }

    @Test
    void operatorsPastedIntoAMemoryVoiceReachTheFs1r() throws Exception
      {
        ports("FS1R stand-in", "FS1R stand-in");
        final AldeNix w = new AldeNix();
        // Memory is read first, so the window starts from the synth's contents before the paste.
        onEdt(() -> click(w.midiMenu, "Read FS1R Memory"));
        onEdt(() ->
          {
            final Voice target = w.getMemory().getVoices().getVoice(7);
            final Voice source = EditTest.v(EditTest.synth("Ops"), 5);
            final VoicedOperatorSelection two = new VoicedOperatorSelection();
            // Operators 0 and 1 of the source voice get distinct data from named(35, "", n) and
            // are both added to one selection.
            for (int n=0; n<2; n++)
              {
                source.getVoicedOperators().getOperator(n).setData(Fs1rFileTest.named(35, "", n));
                two.add(source.getVoicedOperators().getOperator(n));
              }
            ClipboardUtil.copy(two, false);
            select(w, target.getVoicedOperators().getOperator(0));
            click(w.editMenu, "Paste");
          });
        sendAndReadBack(w);
        // With operator 0 of memory voice 7 selected, the second pasted operator has to land on
        // operator 1, which shows that the paste fills consecutive operators starting from the
        // selected one.
        assertArrayEquals(Fs1rFileTest.named(35, "", 1), w.getMemory().getVoices().getVoice(7).getVoicedOperators().getOperator(1).getData());
        onEdt(() -> w.dispose());
      }

    @Test
    void editBuffersAreWrittenAndRead() throws Exception
      {
        ports("FS1R stand-in", "FS1R stand-in");
        onEdt(() ->
          {
            final AldeNix w = new AldeNix();
            final Fs1rSynth memory = w.getMemory();
            memory.getVoices().getVoice(3).setName("Edit Voice");
            memory.getPerformances().getPerformance(4).setName("Edit Perf");
            select(w, memory.getVoices().getVoice(3));
            click(w.midiMenu, "Send Selected Item to FS1R Edit Buffer");
            select(w, memory.getPerformances().getPerformance(4));
            click(w.midiMenu, "Send Selected Item to FS1R Edit Buffer");
            click(w.midiMenu, "Read FS1R Edit Buffers");
            // According to these checks, child 0 of memory child 0 is the voice edit buffer and
            // child 1 is the performance edit buffer.
            assertEquals("Edit Voice", memory.get(0).get(0).getName());
            assertEquals("Edit Perf", memory.get(0).get(1).getName());
            w.dispose();
          });
      }

    /**
     * Press a bulk dump key in the FS1R stand-in's window
     */
    static void press(final String key)
      {
        for (final Window x : Window.getWindows())
          if (x.isShowing() && x instanceof javax.swing.JFrame && "FS1R stand-in".equals(((javax.swing.JFrame)x).getTitle()))
            click(((javax.swing.JFrame)x).getContentPane(), key);
      }

    @Test
    void panelBulkIsReceivedUndoneAndTheOtherKindRefused() throws Exception
      {
        ports("FS1R stand-in", "FS1R stand-in");
        final AldeNix w = new AldeNix();
        final Voice voice = new Voice(null, 5);
        // The voice written here, number 5, is what the receive below is expected to place at
        // memory voice 5.
        voice.setName("Panel Five");
        new VoiceBuffer(voice).write();
        SynthLink.getPort();
        onEdt(() ->
          {
            press("Voice Bulk");
            click(w.midiMenu, "Receive Voice Bulk from FS1R");
            assertEquals("Panel Five", w.getMemory().getVoices().getVoice(5).getName());
            click(w.editMenu, "Undo");
            // Undoing the receive restores the voice to its earlier "Init Voice".
            assertEquals("Init Voice", w.getMemory().getVoices().getVoice(5).getName());
            SynthLink.getPort();
          });
        onEdt(() ->
          {
            press("Performance Bulk");
            // A performance dump sent while a voice bulk is requested must be refused with a
            // message, not stored.
            click(w.midiMenu, "Receive Voice Bulk from FS1R");
            assertEquals("You requested a manual Voice Bulk Dump. However, a Performance Dump was received.", last());
            w.dispose();
          });
      }

    @Test
    void aBadChecksumIsRefused() throws Exception
      {
        ports("FS1R stand-in", "FS1R stand-in");
        onEdt(() ->
          {
            final AldeNix w = new AldeNix();
            final byte[] bad = SysexDumpItem.dump(0x510000, new byte[608]);
            // Flips the low bit of the second-to-last byte of the built message, so its check no
            // longer matches.
            bad[bad.length-2] ^= 1;
            // The corrupted message goes out through the port before the read, and the expected
            // text shows that the read reports it as a checksum error on voice 0.
            SynthLink.getPort().send(new SysexMessage(bad, bad.length), -1);
            click(w.midiMenu, "Read FS1R Memory");
            assertEquals("Checksum Error importing Voice 0", last());
            w.dispose();
          });
      }
  }
