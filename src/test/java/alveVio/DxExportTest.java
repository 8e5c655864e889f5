/*
 * Drives the Export menu of a window opened on SysEx files written into a temporary folder and
 * checks the text each export writes. export clicks the item later on the event thread, then every
 * 50 ms answers any showing modal dialog, pressing OK on message panes and naming the output file
 * in file choosers, until the written file holds the expected last line. The parameterized test
 * puts a folder where the output should go and checks only that the click returns.
 */
package alveVio;

import static alveVio.DxDocumentTest.bank;
import static alveVio.DxDocumentTest.join;
import static alveVio.DxDocumentTest.performances;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import aldeNix.AldeNix;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CountDownLatch;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * The DX exports started from the Export menu on documents read from files.
 */
class DxExportTest
  {
    /**
     * JUnit gives each test a fresh folder; inputs and outputs are both written into it.
     */
    @TempDir
    Path dir;

    /**
     * Click a menu item of a window with the files opened, answer its dialogs (OK, or the output
     * file) and return the text written once it holds the last line
     */
    String export(final String item, final String out, final String last, final byte[]... files) throws Exception
      {
        final File[] f = new File[files.length];
        // Inputs are named in0.syx, in1.syx and so on, which is why the expected texts name
        // in0.syx and in1.syx.
        for (int n=0; n<files.length; n++) f[n] = DxDocumentTest.write(this.dir, "in"+n+".syx", files[n]);
        final AldeNix window = DxDocumentTest.open(f);
        final File output = this.dir.resolve(out).toFile();
        // The click runs later on the event thread, because the export opens modal dialogs that
        // would hold the test thread; the loop below answers them.
        SwingUtilities.invokeLater(DxDocumentTest.menuItem(window, item)::doClick);
        // Polls up to 400 times at 50 ms, about twenty seconds, before giving up.
        for (int n=0; n<400; n++)
          {
            Thread.sleep(50);
            answerDialogs(output);
            // The file may be read while still being written; only text already holding the last
            // line is returned, so the checks see the whole output.
            final String text = output.exists() ? Files.readString(output.toPath()) : "";
            if (text.contains(last))
              {
                window.dispose();
                return text;
              }
          }
        throw new AssertionError("nothing written");
      }

    static void answerDialogs(final File out) throws Exception
      {
        // Dialogs are found and answered on the event thread; only modal dialogs that are showing
        // count, so closed ones still listed by Window.getWindows are skipped.
        SwingUtilities.invokeAndWait(() ->
          {
            for (final Window w : Window.getWindows())
              if (w.isShowing() && w instanceof JDialog && ((JDialog)w).isModal()) answer(w, out);
          });
      }

    static void answer(final Component c, final File out)
      {
        // Searches the component tree depth first: an option pane gets OK, a file chooser gets the
        // output file and is approved, and neither is searched further even though both are
        // containers.
        if (c instanceof JOptionPane) ((JOptionPane)c).setValue(JOptionPane.OK_OPTION);
        else if (c instanceof JFileChooser)
          {
            ((JFileChooser)c).setSelectedFile(out);
            ((JFileChooser)c).approveSelection();
          }
        else if (c instanceof Container) for (final Component k : ((Container)c).getComponents()) answer(k, out);
      }

    /**
     * An output file that cannot be opened (a folder of that name) ends the export
     */
    @ParameterizedTest
    @CsvSource({"DX HTML Listing..., out.html", "DX Cubase Patch Script..., out.txt", "DX MIDNAM File..., out.midnam"})
    void anOutputThatCannotBeOpenedEndsTheExport(final String item, final String out) throws Exception
      {
        final AldeNix window = DxDocumentTest.open(DxDocumentTest.write(this.dir, "in.syx", performances()));
        // A folder with the output file's name, so opening that path for writing fails.
        final File output = Files.createDirectory(this.dir.resolve(out)).toFile();
        final CountDownLatch done = new CountDownLatch(1);
        // The latch drops once doClick returns on the event thread, which happens only when the
        // export and its dialogs are over.
        SwingUtilities.invokeLater(() -> { DxDocumentTest.menuItem(window, item).doClick(); done.countDown(); });
        // Answers dialogs, including any error message, for at most 100 rounds of 50 ms; a count
        // still at 1 afterwards fails the test.
        for (int n=0; n<100 && done.getCount()>0; n++, Thread.sleep(50)) answerDialogs(output);
        window.dispose();
        assertEquals(0, done.getCount());
      }

    @Test
    void htmlListingOfBothBanks() throws Exception
      {
        // Two banks read as one document give 64 voice rows, and the table closes right after row
        // 64.
        final String text = this.export("DX HTML Listing...", "out.html", "</HTML>", join(bank(0, true, false), bank(1, true, false)));
        assertTrue(text.contains("<TR><TD>01</TD><TD> -- </TD><TD>VOICE 01</TD></TR>"), text);
        assertTrue(text.contains("<TR><TD>64</TD><TD> -- </TD><TD>VOICE 64</TD></TR>\n</TABLE>"), text);
      }

    @Test
    void cubasePatchScriptOfVoicesAndPerformances() throws Exception
      {
        // The device name comes from the first input file; numbers are padded to two places, as in
        // "[p2,  1,0]", and the performance group follows the voice group after a blank line.
        final String text = this.export("DX Cubase Patch Script...", "out.txt", "[end]", join(bank(0, true, false), bank(1, true, false), performances()));
        assertTrue(text.contains("[device name]DX7 - in0.syx\n"), text);
        assertTrue(text.contains("[g1] Voices\n[p2,  1,0] VOICE 01\n"), text);
        assertTrue(text.contains("[p2, 64,0] VOICE 64\n\n[g1] Performances\n[p2,  1,0] PERF 01\n"), text);
        assertTrue(text.endsWith("[p2, 32,0] PERF 32\n\n[end]\n"), text);
      }

    @Test
    void midnamOfVoicesAndPerformances() throws Exception
      {
        // A file of performances alone still lists 64 voices, slot 64 being INIT VOICE; program
        // changes start at 0, so patch 64 sends 63 and performance 01 sends 0.
        final String text = this.export("DX MIDNAM File...", "out.midnam", "</MIDINameDocument>", performances());
        assertTrue(text.contains("<Patch Number=\"64\" Name=\"INIT VOICE\" ProgramChange=\"63\" />"), text);
        assertTrue(text.contains("<PatchBank Name=\"Performances\" ROM=\"false\">\n        <PatchNameList>\n"
          + "          <Patch Number=\"01\" Name=\"PERF 01\" ProgramChange=\"0\" />"), text);
      }

    @Test
    void masterPatchListOfTheOpenDocuments() throws Exception
      {
        // With two documents each gets a [g1] group named after its file, and its voices and
        // performances sit one level deeper ([g2], [p3]) than in the single-document patch script.
        final String text = this.export("DX Master Patch List...", "list.txt", "[end]", join(bank(0, true, false), bank(1, true, false)), performances());
        assertTrue(text.contains("[g1] in0.syx\n\n[g2] Voices\n[p3,  1,0] VOICE 01\n"), text);
        assertTrue(text.contains("[p3, 64,0] VOICE 64\n\n[g1] in1.syx\n"), text);
        assertTrue(text.contains("[g2] Performances\n[p3,  1,0] PERF 01\n"), text);
      }
  }
