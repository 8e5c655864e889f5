/*
 * Checks the Export menu on files generated into a temporary folder. Each test opens a fresh main
 * window, which is disposed after the test. `click` starts a menu item on the event thread without
 * waiting for it. The test thread then answers the option panes and file choosers the action
 * raises, using `await`, which polls the showing dialogs. The latch from `click` tells when the
 * action has returned. The written output is then read back and compared with the names and sizes
 * that the generated bank holds.
 */
package aldeNix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import common.ReferenceList;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.SysexMessage;
import javax.sound.midi.Track;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * The FS1R exports of the Export menu, written from files read from disk.
 */
class Fs1rExportTest
  {
    @TempDir
    Path dir;

    private AldeNix window;

    @AfterEach
    void close() throws Exception
      {
        SwingUtilities.invokeAndWait(() -> this.window.dispose());
      }

    /**
     * Main window with the given files opened, the last one selected
     */
    private void open(final File... files) throws Exception
      {
        SwingUtilities.invokeAndWait(() ->
          {
            this.window = new AldeNix();
            try
              {
                // `openFile` must report success for every file. Its checked exceptions are
                // rethrown unchecked because the Runnable cannot throw them, and `invokeAndWait`
                // then hands them to the test wrapped in an `InvocationTargetException`.
                for (final File f : files) assertTrue(this.window.openFile(f));
              }
            catch (final Exception e)
              {
                throw new IllegalStateException(e);
              }
          });
      }

    private File syx(final boolean performances) throws Exception
      {
        final File f = this.dir.resolve("a.syx").toFile();
        // The same flag sets both performances and system data in the bank, and all 128 voices are
        // always written.
        Files.write(f.toPath(), Fs1rFileTest.bank(performances, performances));
        return f;
      }

    /**
     * Starts an Export menu item; the latch opens when its action has returned
     */
    private CountDownLatch click(final String text)
      {
        final CountDownLatch done = new CountDownLatch(1);
        // The item is started with `invokeLater` rather than `invokeAndWait`. The action blocks in
        // its modal dialogs, and waiting here would leave no thread free to answer them.
        SwingUtilities.invokeLater(() ->
          {
            for (final Component c : this.window.exportMenu.getMenuComponents())
              if (c instanceof JMenuItem && ((JMenuItem)c).getText().equals(text)) ((JMenuItem)c).doClick();
            // This is reached only after `doClick` returns, that is, once the action's modal
            // dialogs have closed and its work on the event thread is done.
            done.countDown();
          });
        return done;
      }

    /**
     * The component of a type in the dialog that shows
     */
    private static <T extends Component> T await(final Class<T> type) throws Exception
      {
        // Polls every 50 ms for up to 200 rounds, about ten seconds, across all showing dialogs,
        // and returns the first component of the type it finds.
        for (int n=0; n<200; n++, Thread.sleep(50))
          for (final Window w : Window.getWindows())
            {
              final T c = w instanceof JDialog && w.isShowing() ? find(((JDialog)w).getContentPane(), type) : null;
              if (c!=null) return c;
            }
        throw new AssertionError("no dialog with a "+type.getSimpleName());
      }

    private static <T extends Component> T find(final Container parent, final Class<T> type)
      {
        for (final Component c : parent.getComponents())
          {
            // The search is depth first: a match is returned as it is, and any other container is
            // searched in full before the next sibling is looked at.
            final T t = type.isInstance(c) ? type.cast(c) : c instanceof Container ? find((Container)c, type) : null;
            if (t!=null) return t;
          }
        return null;
      }

    private static void choose(final File f) throws Exception
      {
        final JFileChooser chooser = await(JFileChooser.class);
        SwingUtilities.invokeAndWait(() ->
          {
            chooser.setSelectedFile(f);
            // `approveSelection` closes the chooser as if Open or Save had been pressed, so the
            // action receives `f`.
            chooser.approveSelection();
          });
      }

    private static void answer(final int option) throws Exception
      {
        final JOptionPane pane = await(JOptionPane.class);
        // Setting the pane's value closes the dialog built around it, and the blocked show call
        // returns that option.
        SwingUtilities.invokeAndWait(() -> pane.setValue(option));
      }

    private static List<String> header(final String name)
      {
        // The twelve lines that every script written here starts with; the device and script name
        // lines end with the given name.
        return new ArrayList<>(List.of("[cubase parse file]", "[parser version 0001]", "", "[creators first name]Jane",
            "[creators last name]Doe", "[device manufacturer]Yamaha", "[device name]FS1R - "+name, "[script name]FS1R - "+name,
            "[script version]version 1.00", "", "[define patchnames]", "[mode] Yamaha FS1R Patches"));
      }

    @Test
    void writesHtmlListing() throws Exception
      {
        final File f = this.syx(true);
        this.open(f);
        // The listing asks for its options first and for the output file second, so the answers
        // come in that order.
        final CountDownLatch done = this.click("FS1R HTML Listing...");
        answer(JOptionPane.OK_OPTION);
        // The chosen name has no extension, and the listing is read back from "listing.htm".
        choose(this.dir.resolve("listing").toFile());
        assertTrue(done.await(10, TimeUnit.SECONDS));

        final String html = Files.readString(this.dir.resolve("listing.htm"));
        assertTrue(html.contains("<H1>FS1R Synthesiser Listing of \""+f.getAbsolutePath()+"\"</H1>"));
        assertTrue(html.contains("<LI><A HREF=\"#VOICES\">Voices </A>\n<LI><A HREF=\"#PERFORMANCES\">Performances </A>"));
        assertTrue(html.contains("<A NAME=\"VOICES\">") && html.contains("<A NAME=\"PERFORMANCES\">"));
        // Rows are numbered from 001 while the generated names count from 000, so row 031 holds
        // Voice 030.
        assertTrue(html.contains("<TR><TD>031</TD><TD> Pf </TD><TD>Voice 030</TD></TR>"));
        assertTrue(html.contains("<TR><TD>128</TD><TD> -- </TD><TD>Perf 127</TD></TR>"));
        // Splitting on "<TR>" gives one more piece than there are rows. The count is 128 voice
        // rows, 128 performance rows and two other rows.
        assertEquals(2+128+128, html.split("<TR>").length-1);
        assertTrue(html.endsWith("</BODY>\n</HTML>\n"));
      }

    @Test
    void cancellingTheOptionsWritesNothing() throws Exception
      {
        this.open(this.syx(true));
        final CountDownLatch done = this.click("FS1R HTML Listing...");
        // Cancelling comes before any file chooser, so the folder must still hold only the source
        // file.
        answer(JOptionPane.CANCEL_OPTION);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        try (var files = Files.list(this.dir))
          {
            assertEquals(List.of("a.syx"), files.map(p -> p.getFileName().toString()).toList());
          }
      }

    @ParameterizedTest
    @ValueSource(booleans = {true, false})
    void writesPatchScript(final boolean performances) throws Exception
      {
        this.open(this.syx(performances));
        final CountDownLatch done = this.click("FS1R Cubase Patch Script...");
        // The script asks no options, only for the output file, which is read back as
        // "script.txt".
        choose(this.dir.resolve("script").toFile());
        assertTrue(done.await(10, TimeUnit.SECONDS));

        final List<String> expected = header("a.syx");
        expected.addAll(List.of("", "[g1] Voices"));
        // "%3d" pads the program number to three places, so n = 5 gives "[p2,   5, 8064] Voice
        // 005".
        for (int n=0; n<128; n++) expected.add(String.format("[p2, %3d, 8064] Voice %03d", n, n));
        // Without performances, the performances group header is missing as well as its entries.
        if (performances) expected.addAll(List.of("", "[g1] Performances"));
        for (int n=0; n<128 && performances; n++) expected.add(String.format("[p2, %3d, 8128] Perf %03d", n, n));
        expected.addAll(List.of("", "[end]"));
        assertEquals(expected, Files.readAllLines(this.dir.resolve("script.txt")));
      }

    /**
     * An output file that cannot be opened (a folder of that name) ends the export
     */
    @ParameterizedTest
    @ValueSource(strings = {"FS1R HTML Listing...", "FS1R Cubase Patch Script..."})
    void anOutputThatCannotBeOpenedEndsTheExport(final String item) throws Exception
      {
        this.open(this.syx(true));
        // A directory with the name and extension of the output takes the place of the file the
        // export would write.
        final File folder = Files.createDirectory(this.dir.resolve(item.contains("HTML") ? "out.htm" : "out.txt")).toFile();
        final CountDownLatch done = this.click(item);
        if (item.contains("HTML")) answer(JOptionPane.OK_OPTION);
        choose(folder);
        // Only the latch is checked. The action must return within ten seconds, which it cannot do
        // while one of its modal dialogs is waiting.
        assertTrue(done.await(10, TimeUnit.SECONDS));
      }

    /**
     * The list holds the presets and each opened file, a MIDI file among them, with its real names
     */
    @Test
    void writesMasterListIntoChosenFolder() throws Exception
      {
        final Sequence sequence = new Sequence(Sequence.PPQ, 480);
        final Track track = sequence.createTrack();
        // One performance at place 0 and one voice at place 3, each written as a sysex event at
        // tick 0 of a type 1 MIDI file.
        for (final byte[] dump : new byte[][] {Fs1rFileTest.dump(0x11, 0, Fs1rFileTest.named(400, "Mid Perf    ", 5)),
            Fs1rFileTest.dump(0x51, 3, Fs1rFileTest.named(608, "Mid Voice ", 9))})
          track.add(new MidiEvent(new SysexMessage(dump, dump.length), 0));
        final File mid = this.dir.resolve("b.mid").toFile();
        MidiSystem.write(sequence, 1, mid);
        // The static reference list is emptied before the two files are opened.
        ReferenceList.getReferences().clear();
        this.open(this.syx(true), mid);

        final File folder = Files.createDirectory(this.dir.resolve("out")).toFile();
        // The latch is not kept. Completion is judged by the file's contents instead.
        this.click("FS1R Master Patch List...");
        choose(folder);
        answer(JOptionPane.YES_OPTION);
        final Path list = folder.toPath().resolve("FS1R Cubase Master Patch List.txt");
        // The list may still be being written after the last dialog closes. The loop polls for up
        // to about ten seconds until the file ends with "[end]".
        for (int n=0; n<200 && !(Files.exists(list) && Files.readString(list).endsWith("[end]\n")); n++) Thread.sleep(50);

        final List<String> lines = Files.readAllLines(list);
        assertEquals(header("Master Patch List"), lines.subList(0, 12));
        // The preset groups follow straight after the 12 header lines.
        assertEquals(List.of("[g1] Preset Voices", "[g2] Preset Voice Bank PA", "[p3,   0, 8065] :"), lines.subList(12, 15));
        assertTrue(lines.contains("[p3, 127, 8075] :") && lines.contains("[g2] Preset Performance Bank PC"));
        // 14*128 = 1792 lines end in "] :", the entries written with an empty name.
        assertEquals(14*128, lines.stream().filter(s -> s.endsWith("] :")).count());
        final int a = lines.indexOf("[g1] a.syx");
        final int b = lines.indexOf("[g1] b.mid");
        assertEquals(List.of("[g1] a.syx", "", "[g2] Voices", "[p3,   0, 8064] Voice 000"), lines.subList(a, a+4));
        // Two lines before the "b.mid" group is a.syx's last performance, with the blank line
        // between them.
        assertEquals("[p3, 127, 8128] Perf 127", lines.get(b-2));
        // Names are written trimmed, so "Mid Perf" appears without the padding of its 12-character
        // name.
        assertTrue(lines.subList(b, lines.size()).containsAll(List.of("[p3,   3, 8064] Mid Voice", "[g2] Performances", "[p3,   0, 8128] Mid Perf")));
        assertEquals("[end]", lines.get(lines.size()-1));
      }
  }
