/*
 * Exercises the paste, move, insert and delete edits on Fs1rSynth documents. Every edit goes
 * through one UndoableEditSupport that feeds an UndoManager, so a test can step back and forth
 * through its edits. synth builds a document with named voices and one performance whose parts
 * point at known voices. names and parts render that state as strings, and undoRedo undoes the
 * latest edit and checks the strings on both sides.
 */
package aldeNix;

import static java.awt.dnd.DnDConstants.ACTION_COPY;
import static java.awt.dnd.DnDConstants.ACTION_MOVE;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import aldeNix.edit.OperatorEdits;
import aldeNix.edit.PasteEdits;
import aldeNix.edit.PerformanceEdits;
import aldeNix.edit.VoiceEdits;
import aldeNix.selection.OperatorSelection;
import aldeNix.selection.VoiceMap;
import aldeNix.selection.VoicedOperatorSelection;

import app.performance.PartRoute;
import app.performance.Performance;
import app.voice.Voice;

import common.ClipboardUtil;
import common.DataFormat;
import common.synth.GlobalFlags;
import common.synth.Operator;

import foreign.ForeignVoice;

import model.voice.Block;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;
import java.util.Vector;
import java.util.function.Supplier;

import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEditSupport;

import org.junit.jupiter.api.Test;

/**
 * Voices, ranges, banks, operators and performances copied and dragged undoably; the
 * parts keep their voices; the parts that use a voice are told.
 */
class EditTest
  {
    final UndoManager history = new UndoManager();
    final UndoableEditSupport undo = new UndoableEditSupport();
    {
      // The instance initializer wires the support to the history, so every edit a test posts
      // lands in history.
      this.undo.addUndoableEditListener(this.history);
    }

    /**
     * Voices 0-9 named prefix and number, the rest Init Voices; performance 0 plays voices 2, 3, 2, 9
     */
    static Fs1rSynth synth(final String prefix)
      {
        // Each call makes a fresh document, so tests share no voices or performances.
        final Fs1rSynth ss = new Fs1rSynth(new File(prefix+".syx"), DataFormat.FS1R_SYX);
        for (int n=0; n<10; n++) v(ss, n).setName(prefix+n);
        // Parts 0-3 of performance 0 get type 1 with voices 2, 3, 2 and 9. Two parts share voice
        // 2, which the usage and remap tests depend on.
        for (int n=0; n<4; n++) p(ss, 0).getRoutes().getRoute(n).setVoice(1, new int[] {2, 3, 2, 9}[n]);
        return ss;
      }

    static Voice v(final Fs1rSynth ss, final int n)
      {
        return ss.getVoices().getVoice(n);
      }

    static Performance p(final Fs1rSynth ss, final int n)
      {
        return ss.getPerformances().getPerformance(n);
      }

    static String names(final Fs1rSynth ss, final int from, final int to)
      {
        String s = "";
        for (int n=from; n<to; n++) s += " "+v(ss, n).getName();
        return s.trim();
      }

    /**
     * The voices the parts of a performance play, - for a part that is off
     */
    static String parts(final Fs1rSynth ss, final int perf)
      {
        String s = "";
        for (final Operator op : p(ss, perf).getRoutes().toArray())
          s += " "+(((PartRoute)op).getType()==1 ? v(ss, ((PartRoute)op).getVoiceNumber()).getName() : "-");
        return s.trim();
      }

    void undoRedo(final String before, final String after, final Supplier<String> state)
      {
        this.history.undo();
        assertEquals(before, state.get());
        this.history.redo();
        assertEquals(after, state.get());
      }

    @Test
    void pastesDx7VoiceConvertedThroughTheFs1r() throws Exception
      {
        GlobalFlags.midiOutPort = GlobalFlags.midiInPort = "FS1R stand-in";
        final Fs1rSynth b = synth("B");
        final Block dx7 = new Block(null, 0);
        final ByteArrayOutputStream packed = new ByteArrayOutputStream();
        dx7.writeAlt(packed);
        final byte[] data = packed.toByteArray();
        // The init DX7 voice is written packed, its 10-byte name field at 118 is overwritten, and
        // the bytes are read back, so the pasted voice carries a known name.
        System.arraycopy("DX BRASS  ".getBytes(), 0, data, 118, 10);
        dx7.readAlt(new ByteArrayInputStream(data));
        final ForeignVoice voice = new ForeignVoice(dx7);
        ClipboardUtil.copy(voice, false);
        VoiceEdits.pasteVoice(null, b, ACTION_COPY, voice, v(b, 5), this.undo);
        this.undoRedo("B5", "DX BRASS", () -> v(b, 5).getName());
      }

    @Test
    void dragMovesVoiceRangeAndPartsFollow()
      {
        final Fs1rSynth a = synth("A");
        final VoiceMap range = new VoiceMap();
        range.add(v(a, 2));
        range.add(v(a, 3));
        ClipboardUtil.copy(range, true);
        // Moving voices 2 and 3 onto 7 shifts 4-8 down two places and puts A2 and A3 at 7 and 8.
        // The parts still show A2 A3 A2 A9, so their numbers followed the moved voices.
        VoiceEdits.pasteVoice(null, a, ACTION_MOVE, range, v(a, 7), this.undo);
        this.undoRedo("A0 A1 A2 A3 A4 A5 A6 A7 A8 A9 / A2 A3 A2 A9", "A0 A1 A4 A5 A6 A7 A8 A2 A3 A9 / A2 A3 A2 A9",
            () -> names(a, 0, 10)+" / "+parts(a, 0));
      }

    @Test
    void copiesAndMovesOperators()
      {
        final Fs1rSynth a = synth("A"), b = synth("B");
        final Voice src = v(a, 1), dst = v(b, 4);
        for (int n=0; n<8; n++)
          {
            // Each operator gets data built from its index, 35 bytes for voiced and 27 for
            // unvoiced, so every copy can be told apart.
            src.getVoicedOperators().getOperator(n).setData(Fs1rFileTest.named(35, "", n));
            src.getUnvoicedOperators().getOperator(n).setData(Fs1rFileTest.named(27, "", n));
          }
        final byte[] before = dst.getData();
        final VoicedOperatorSelection two = new VoicedOperatorSelection();
        two.add(src.getVoicedOperators().getOperator(0));
        two.add(src.getVoicedOperators().getOperator(1));
        ClipboardUtil.copy(two, false);
        // Two operators pasted at slot 6 fill slots 6 and 7, so slot 7 receives source operator 1.
        OperatorEdits.pasteVoicedOperator(b, ACTION_COPY, two, dst.getVoicedOperators().getOperator(6), this.undo);
        assertArrayEquals(Fs1rFileTest.named(35, "", 1), dst.getVoicedOperators().getOperator(7).getData());

        final Operator unvoiced = src.getUnvoicedOperators().getOperator(2);
        ClipboardUtil.copy(unvoiced, true);
        PasteEdits.pasteOperator(b, ACTION_MOVE, unvoiced, dst.getUnvoicedOperators().getOperator(0), this.undo);
        assertArrayEquals(Fs1rFileTest.named(27, "", 2), dst.getUnvoicedOperators().getOperator(0).getData());
        // A move leaves the source operator as 27 zero bytes.
        assertArrayEquals(new byte[27], src.getUnvoicedOperators().getOperator(2).getData());

        ClipboardUtil.copy(src.getVoicedOperators(), false);
        VoiceEdits.pasteVoice(null, b, ACTION_COPY, src.getVoicedOperators(), dst, this.undo);
        assertArrayEquals(src.getVoicedOperators().getData(), dst.getVoicedOperators().getData());
        // Three undos revert the three pastes newest first. They return dst to its saved bytes and
        // the moved operator to the source.
        for (int n=0; n<3; n++) this.history.undo();
        assertArrayEquals(before, dst.getData());
        assertArrayEquals(Fs1rFileTest.named(27, "", 2), src.getUnvoicedOperators().getOperator(2).getData());
      }

    @Test
    void pastesAllVoicesIntoAnotherFileOnly()
      {
        final Fs1rSynth a = synth("A"), b = synth("B");
        ClipboardUtil.copy(a.getVoices(), false);
        // Pasting all voices is refused into the file they came from and onto a single voice, and
        // allowed onto another file's whole voice list.
        assertFalse(VoiceEdits.canPasteInto(a, a.getVoices()));
        assertFalse(VoiceEdits.canPasteInto(b, v(b, 0)));
        assertTrue(VoiceEdits.canPasteInto(b, b.getVoices()));
        VoiceEdits.pasteAllVoices(b, ACTION_COPY, a.getVoices(), b.getVoices(), this.undo);
        this.undoRedo("B0 B9", "A0 A9", () -> v(b, 0).getName()+" "+v(b, 9).getName());
      }

    @Test
    void canMoveIntoAndDropInto()
      {
        final Fs1rSynth a = synth("A"), b = synth("B");
        final VoiceMap range = new VoiceMap();
        for (int n=10; n<14; n++) range.add(v(a, n));
        ClipboardUtil.copy(range, true);
        // The moved range covers voices 10-13. It cannot land inside itself at 11 but can at 8.
        // Copying to 8 is refused while copying to 6 is accepted. In b a target of 125 is refused
        // while 124 is accepted, since four voices from 124 end exactly at 127.
        assertFalse(VoiceEdits.canMoveInto(a, v(a, 11), ACTION_MOVE));
        assertTrue(VoiceEdits.canMoveInto(a, v(a, 8), ACTION_MOVE));
        assertFalse(VoiceEdits.canMoveInto(a, v(a, 8), ACTION_COPY));
        assertTrue(VoiceEdits.canMoveInto(a, v(a, 6), ACTION_COPY));
        assertFalse(VoiceEdits.canMoveInto(b, v(b, 125), ACTION_COPY));
        assertTrue(VoiceEdits.canMoveInto(b, v(b, 124), ACTION_COPY));
        ClipboardUtil.copy(v(a, 1), true);
        assertFalse(VoiceEdits.canDropInto(a, v(a, 1), ACTION_MOVE));
        assertTrue(VoiceEdits.canDropInto(a, v(a, 2), ACTION_MOVE));
      }

    @Test
    void deleteAndInsertRemapTheParts()
      {
        final Fs1rSynth a = synth("A");
        final String all = names(a, 0, 12);
        // Parts on surviving voices follow them, 2 to 1 and 9 to 7. The part on deleted voice 3
        // keeps 3, which now holds A5.
        VoiceEdits.deleteVoices(a, new int[] {0, 3}, this.undo);
        assertEquals("A1 A2 A4 A5 A6 A7 A8 A9 Init Voice Init Voice", names(a, 0, 10));
        assertEquals("Init Voice", v(a, 127).getName());
        // the part on the deleted voice keeps its number
        this.undoRedo("A2 A3 A2 A9", "A2 A5 A2 A9", () -> parts(a, 0));
        this.history.undo();

        v(a, 127).setName("Last");
        // Inserting one voice at 2 pushes the old last voice off the end, so 127 reads Init Voice.
        // The parts follow, and undo brings Last back.
        VoiceEdits.insertVoices(a, 2, 1, this.undo);
        assertEquals("A0 A1 Init Voice A2 A3 / A2 A3 A2 A9 / Init Voice", names(a, 0, 5)+" / "+parts(a, 0)+" / "+v(a, 127).getName());
        this.history.undo();
        assertEquals(all+" Last / A2 A3 A2 A9", names(a, 0, 12)+" "+v(a, 127).getName()+" / "+parts(a, 0));
      }

    @Test
    void insertAndUndoKeepEqualVoicesApart()
      {
        final Fs1rSynth a = new Fs1rSynth(new File("a.syx"), DataFormat.FS1R_SYX);
        final Operator[] before = a.getVoices().toArray();
        VoiceEdits.insertVoices(a, 10, 1, this.undo);
        // Insert and undo move the existing voice objects rather than their data. Identity checks
        // keep voices with equal data apart, and after undo each original object is back at its
        // index.
        assertSame(before[9], v(a, 9));
        assertSame(before[10], v(a, 11));
        assertSame(before[126], v(a, 127));
        assertEquals(128, v(a, 127).getNumber());
        this.history.undo();
        for (int n=0; n<128; n++) assertSame(before[n], v(a, n));
        assertEquals(128, v(a, 127).getNumber());
      }

    @Test
    void pastedPerformanceBringsItsVoices()
      {
        final Fs1rSynth a = synth("A"), b = synth("B");
        // Voice 4 of b is made equal to A9, so the pasted part on 9 points at 4 and no extra copy
        // of A9 is added.
        v(b, 4).setData(v(a, 9).getData());
        ClipboardUtil.copy(p(a, 0), false);
        PerformanceEdits.pastePerformances(b, ACTION_MOVE, p(b, 5), this.undo);
        assertEquals(4, p(b, 5).getRoutes().getRoute(3).getVoiceNumber());
        this.undoRedo("- - - - / Init Voice Init Voice Init Voice", "A2 A3 A2 A9 / A2 A3 Init Voice", () -> parts(b, 5)+" / "+names(b, 10, 13));
        assertEquals("A2 A3 A2 A9", parts(a, 0));
      }

    @Test
    void draggedPerformancesBringTheirVoices()
      {
        final Fs1rSynth a = synth("A"), b = synth("B");
        for (int n=0; n<4; n++) p(a, 1).getRoutes().getRoute(n).setVoice(1, 5);
        final OperatorSelection two = new OperatorSelection();
        two.add(p(a, 0));
        two.add(p(a, 1));
        ClipboardUtil.copy(two, true);
        PerformanceEdits.pastePerformances(b, ACTION_MOVE, p(b, 0), this.undo);
        // The voices 2, 3, 9 and 5 that the two performances use are appended at 10-13, with voice
        // 2 added once although two parts use it.
        assertEquals("A2 A3 A9 A5", names(b, 10, 14));
        this.undoRedo("B2 B3 B2 B9 / - - - - / A2 A3 A2 A9", "A2 A3 A2 A9 / A5 A5 A5 A5 / - - - -",
            () -> parts(b, 0)+" / "+parts(b, 1)+" / "+parts(a, 0));
        // within one file no voice comes along
        ClipboardUtil.copy(p(b, 0), false);
        // Part numbers stay unchanged, and slot 14 after the appended voices stays Init Voice.
        PerformanceEdits.pastePerformances(b, ACTION_COPY, p(b, 2), this.undo);
        assertEquals("A2 A3 A2 A9 / Init Voice", parts(b, 2)+" / "+names(b, 14, 15));
      }

    @Test
    void tellsWhichPartsUseAVoice()
      {
        final Fs1rSynth a = synth("A");
        assertTrue(a.isVoiceUsed(v(a, 2)));
        assertFalse(a.isVoiceUsed(v(a, 4)));
        // One entry per part is listed, with performance and part both counted from 1: voice 2 is
        // on part indices 0 and 2.
        assertEquals(List.of("Performance 1: \"Init Perf\", Part: 1", "Performance 1: \"Init Perf\", Part: 3"), a.describeVoiceUsage(v(a, 2)));
        final Vector related = a.getRelatedItems(v(a, 2));
        assertEquals(2, related.size());
        assertSame(p(a, 0).getRoutes().get(2), related.get(1));
      }
  }
