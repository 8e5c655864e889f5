/*
 * Converts DX7 sysex data into FS1R files through an AldeNix window whose ports are both set to
 * the FS1R name. It does this two ways: by the window's convertFile on a MIDI sequence, which is
 * then saved through the file chooser, and by the Batch Import wizard run over a folder tree in a
 * JUnit temporary directory. Helpers build DX7 records with DxDocumentTest's builders, write them
 * under dir, and drive dialogs by finding components by name, button text or type. Blocking
 * dialogs are opened with invokeLater and polled for from the test thread, while typing and
 * clicking go through invokeAndWait. Results are checked by reopening the written .SYX files in
 * the same window and reading voice names and performance routes.
 */
package alveVio;

import static alveVio.DxDocumentTest.dump;
import static alveVio.DxDocumentTest.fill;
import static alveVio.DxDocumentTest.join;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import aldeNix.AldeNix;
import aldeNix.Fs1rSynth;
import app.performance.Performance;
import common.synth.GlobalFlags;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.SysexMessage;
import javax.sound.midi.Track;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * DX7 files converted to FS1R files through the FS1R stand-in, one by the window's
 * conversion of File > Convert DX7 File to FS1R... and a folder tree by the Tools menu's wizard.
 */
class ConvertDx7Test
  {
    /**
     * JUnit injects a fresh temporary directory for each test.
     */
    @TempDir
    Path dir;

    private AldeNix window;

    @BeforeEach
    void open() throws Exception
      {
        // The chained assignment sets both ports to the same name. One parameterized case later
        // changes only the input.
        GlobalFlags.midiOutPort = GlobalFlags.midiInPort = "FS1R stand-in";
        SwingUtilities.invokeAndWait(() -> this.window = new AldeNix());
      }

    @AfterEach
    void close() throws Exception
      {
        SwingUtilities.invokeAndWait(() -> this.window.dispose());
      }

    /** A 32-voice dump (VMEM) of the named voices, then init voices */
    static byte[] voices(final String... names)
      {
        final ByteArrayOutputStream os = new ByteArrayOutputStream();
        // Voices beyond the given names are padded with "INIT VOICE", and each name is padded to
        // 10 characters. For example, voices("A", "B") names voices 0 and 1 and leaves voices 2 to
        // 31 as "INIT VOICE". Seed n makes each voice's parameter bytes differ.
        for (int n=0; n<32; n++) os.writeBytes(fill(DxDocumentTest.PACKED, n, String.format("%-10s", n<names.length ? names[n] : "INIT VOICE")));
        return dump(9, os.toByteArray());
      }

    static byte[] single(final String name)
      {
        // A type 0 single voice record whose parameters use seed 3.
        return dump(0, fill(DxDocumentTest.SINGLE, 3, String.format("%-10s", name)));
      }

    File write(final String name, final byte[] data) throws Exception
      {
        // The parent folders are created first, so nested names such as src/sub/bank.syx can be
        // written.
        Files.createDirectories(this.dir.resolve(name).getParent());
        return Files.write(this.dir.resolve(name), data).toFile();
      }

    static String voice(final Fs1rSynth synth, final int n)
      {
        return synth.getVoices().getVoice(n).getName();
      }

    static String part(final Performance p, final int n)
      {
        // Formats a route as "type:voiceNumber", for example "1:11".
        return p.getRoutes().getRoute(n).getType()+":"+p.getRoutes().getRoute(n).getVoiceNumber();
      }

    interface Job<T>
      {
        T run() throws Exception;
      }

    /** The job's result, run on the event thread */
    static <T> T onEdt(final Job<T> job) throws Exception
      {
        // The list carries the result out of the lambda. If the job throws, invokeAndWait throws
        // before result.get(0) is reached, so get(0) is only read on success.
        final List<T> result = new ArrayList<>();
        SwingUtilities.invokeAndWait(() ->
          {
            try
              {
                result.add(job.run());
              }
            catch (final Exception e)
              {
                throw new IllegalStateException(e);
              }
          });
        return result.get(0);
      }

    /** The file opened in the window */
    Fs1rSynth reopen(final String name) throws Exception
      {
        assertTrue(onEdt(() -> this.window.openFile(this.dir.resolve(name).toFile())));
        // Relies on openFile leaving the opened file as the selected document.
        return (Fs1rSynth)this.window.getSelectedDocument();
      }

    /** A DX7 sequence: a MIDI file of the sysex messages */
    File sequence(final String name, final byte[]... messages) throws Exception
      {
        final Sequence sequence = new Sequence(Sequence.PPQ, 480);
        final Track track = sequence.createTrack();
        // Every message sits at tick 0 on a single track, written as a type 0 MIDI file.
        for (final byte[] m : messages) track.add(new MidiEvent(new SysexMessage(m, m.length), 0));
        final File f = this.dir.resolve(name).toFile();
        MidiSystem.write(sequence, 0, f);
        return f;
      }

    @Test
    void convertsADx7SequenceAndSavesIt() throws Exception
      {
        final File f = this.sequence("song.mid", DxDocumentTest.bank(0, false, false), DxDocumentTest.performances());
        final Fs1rSynth synth = onEdt(() -> this.window.convertFile(f) ? (Fs1rSynth)this.window.getSelectedDocument() : null);
        // Polls for up to 600 × 100 ms, about 60 s, until the first performance is named "PERF
        // 01", waiting for the converted data to appear in the document.
        for (int n=0; n<600 && !synth.getPerformances().getPerformance(0).getName().equals("PERF 01"); n++) Thread.sleep(100);
        // invokeLater is used because Save opens a modal file chooser that would block
        // invokeAndWait. The chooser is then polled for, up to 100 × 50 ms.
        SwingUtilities.invokeLater(() -> DxDocumentTest.menuItem(this.window, "Save").doClick());
        JFileChooser chooser = null;
        for (int n=0; n<100 && chooser==null; n++, Thread.sleep(50))
          for (final Window w : Window.getWindows()) if (w.isShowing() && w instanceof JDialog) chooser = find((JDialog)w, c -> c instanceof JFileChooser);
        final JFileChooser save = chooser;
        // approveSelection closes the chooser as if Save had been pressed, with the chosen file
        // set first.
        onEdt(() -> { save.setSelectedFile(this.dir.resolve("song.syx").toFile()); save.approveSelection(); return null; });
        final Fs1rSynth saved = this.reopen("song.syx");
        // Only one 32-voice DX7 bank was converted, so voices 0 and 31 carry its names and voice
        // 32 is expected to read "INIT VOICE".
        assertEquals("VOICE 01 VOICE 32 INIT VOICE", voice(saved, 0)+" "+voice(saved, 31)+" "+voice(saved, 32));
        final Performance perf = saved.getPerformances().getPerformance(0);
        assertEquals("PERF 01 1:11 1:22", perf.getName()+" "+part(perf, 0)+" "+part(perf, 1));
      }

    @SuppressWarnings("unchecked")
    static <T extends Component> T find(final Container parent, final Predicate<Component> test)
      {
        for (final Component c : parent.getComponents())
          {
            final Component t = test.test(c) ? c : c instanceof Container ? find((Container)c, test) : null;
            if (t!=null) return (T)t;
          }
        return null;
      }

    static void set(final Container parent, final String name, final Object value)
      {
        // A component matches by its name or, for buttons, by its text. A text component gets the
        // string, a null value clicks the button, and any other value is treated as a Boolean
        // selected state.
        final Component c = find(parent, x -> name.equals(x.getName()) || x instanceof AbstractButton && name.equals(((AbstractButton)x).getText()));
        if (c instanceof JTextComponent) ((JTextComponent)c).setText((String)value);
        else if (value==null) ((AbstractButton)c).doClick();
        else ((AbstractButton)c).setSelected((Boolean)value);
      }

    /**
     * Tools > Batch Import DX7 Files... from src to dst; the summary's lines
     */
    List<String> batch(final boolean ignoreFileErrors, final boolean ignoreMidiErrors) throws Exception
      {
        Files.createDirectories(this.dir.resolve("dst"));
        // invokeLater is used because the wizard is a modal dialog. It is found by title, polling
        // for up to 100 × 50 ms.
        SwingUtilities.invokeLater(() -> DxDocumentTest.menuItem(this.window, "Batch Import DX7 Files...").doClick());
        JDialog wizard = null;
        for (int n=0; n<100 && wizard==null; n++, Thread.sleep(50))
          for (final Window w : Window.getWindows())
            if (w.isShowing() && w instanceof JDialog && "Batch Import DX7 Files".equals(((JDialog)w).getTitle())) wizard = (JDialog)w;
        final JDialog dialog = wizard;
        // Everything runs in one event-thread call: the source page, then Next, then the
        // destination, both ignore flags, and Finish.
        onEdt(() ->
          {
            set(dialog, "sourceDirectory", this.dir.resolve("src").toString());
            set(dialog, "Next >", null);
            set(dialog, "destinationDirectory", this.dir.resolve("dst").toString());
            set(dialog, "ignoreFileErrors", ignoreFileErrors);
            set(dialog, "ignoreMidiErrors", ignoreMidiErrors);
            set(dialog, "Finish", null);
            return null;
          });
        JList<?> summary = null;
        // The summary list appearing marks the end of the batch, so it is polled for up to 600 ×
        // 100 ms.
        for (int n=0; n<600 && summary==null; n++, Thread.sleep(100)) summary = find(dialog, c -> c instanceof JList);
        final List<String> lines = new ArrayList<>();
        for (int n=0; n<summary.getModel().getSize(); n++) lines.add(String.valueOf(summary.getModel().getElementAt(n)));
        onEdt(() -> { set(dialog, "Close", null); return null; });
        return lines;
      }

    String log() throws Exception
      {
        // The batch writes its log into the destination folder as "Log File.txt".
        return Files.readString(this.dir.resolve("dst/Log File.txt"));
      }

    @Test
    void batchConvertsTheFolderTree() throws Exception
      {
        // There are six source files: a bank with additional data in a subfolder, a single voice,
        // a file with leading text plus a single voice, a text file, a file without an extension,
        // and a MIDI sequence. The bank, single, quest and song files are expected to be the four
        // imported, keeping their relative paths and getting an upper-case .SYX extension.
        this.write("src/sub/bank.syx", join(voices("BANK ONE", "BANK TWO"), dump(6, new byte[32*35])));
        this.write("src/single.syx", single("SINGLE"));
        this.write("src/quest.mq", join("MIDI QUEST BANK".getBytes(), single("QUEST"), new byte[9]));
        this.write("src/notes.txt", "no DX7 data".getBytes());
        this.write("src/README", "no extension".getBytes());
        this.sequence("src/song.mid", single("SEQUENCE"));
        final List<String> summary = this.batch(true, false);
        assertTrue(summary.containsAll(List.of("Files Imported: 4 out of 6", "File Errors: 0", "MIDI Errors: 0")), summary.toString());
        assertTrue(this.log().contains("notes.txt\n ** is not a DX7 File") && this.log().contains("quest.mq\n -- is a DX7 MIDI Quest Bulk File"), this.log());
        final Fs1rSynth bank = this.reopen("dst/sub/bank.SYX");
        final Performance perf = bank.getPerformances().getPerformance(1);
        assertEquals("BANK ONE BANK TWO Init Voice BANK TWO 1:1", voice(bank, 0)+" "+voice(bank, 1)+" "+voice(bank, 2)+" "+perf.getName()+" "+part(perf, 0));
        assertEquals("SINGLE", voice(this.reopen("dst/single.SYX"), 0));
        assertEquals("QUEST", voice(this.reopen("dst/quest.SYX"), 0));
        assertEquals("SEQUENCE", voice(this.reopen("dst/song.SYX"), 0));
      }

    /**
     * A file that fails to read (a header of a third bank before its additional data) or a voice
     * the FS1R does not answer (input on the DX7): counted, and the file is written only if ignored
     */
    @ParameterizedTest
    @CsvSource({"true, FS1R, File Errors: 1, ** File Error: ", "false, FS1R, File Errors: 1, ** File Error: ",
        "true, DX7, MIDI Errors: 1, ** Error converting DX7 Voice: SINGLE", "false, DX7, MIDI Errors: 1, ** Error converting DX7 Voice: SINGLE"})
    void errorsAreCountedAndTheFileSkippedUnlessIgnored(final boolean ignore, final String in, final String count, final String logged) throws Exception
      {
        // Only the input port changes, and the output stays on the FS1R name set in open(). With
        // the DX7 input, the converted voice gets no answer.
        GlobalFlags.midiInPort = in+" stand-in";
        if (in.equals("FS1R")) this.write("src/single.syx", join(new byte[] {(byte)0xF0, 0x43, 0x10, 0x19, 0x4D, 2, (byte)0xF7}, dump(6, new byte[32*35])));
        else this.write("src/single.syx", single("SINGLE"));
        // The FS1R case passes ignore as the file-error flag and never ignores MIDI errors. The
        // DX7 case always ignores file errors and passes ignore for MIDI errors. For the row
        // "false, DX7", batch(true, false) counts one MIDI error and writes no file.
        final List<String> summary = this.batch(in.equals("FS1R") ? ignore : true, in.equals("DX7") && ignore);
        assertTrue(summary.contains(count), summary.toString());
        assertTrue(this.log().contains(logged), this.log());
        // The output file exists exactly when the error was ignored.
        assertEquals(ignore, Files.exists(this.dir.resolve("dst/single.SYX")));
      }
  }
