/*
 * Runs the Tools menu's batch import wizard over a temporary folder and checks three results: the
 * library's view tree, the log file written into the imported folder, and the rows of the
 * library's H2 database. Before each test, `files` points `GlobalFlags.libraryPath` into the
 * temporary folder, writes a.syx with two voices and a performance, bad.syx with one voice under a
 * broken checksum, and notes.txt, and then opens a main window. `importFiles` drives the wizard
 * from the test thread by polling for its dialog and its summary list, answering the author prompt
 * when it shows. Tests call `close` and then `files` to get a fresh window on the same library.
 */
package aldeNix;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import common.synth.GlobalFlags;
import common.synth.db.DatabaseEntry;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * A folder tree of FS1R files batch-imported into the library from the Tools menu, and
 * an imported file restored from the library.
 */
class LibraryImportTest
  {
    @TempDir
    Path dir;

    private AldeNix window;

    /**
     * Copied into the wizard's "ignoreFileErrors" checkbox by `importFiles`; only the bad-checksum
     * test sets it to false.
     */
    private boolean ignoreFileErrors = true;

    private static byte[] voice(final int n, final String name, final int seed)
      {
        // "%-10s" pads the name with spaces to ten characters, so "Pad" becomes "Pad       ".
        return Fs1rFileTest.dump(0x51, n, Fs1rFileTest.named(608, String.format("%-10s", name), seed));
      }

    private static byte[] performance(final String name, final int seed)
      {
        // Performance names are padded to twelve characters, and the dump always targets place 0.
        return Fs1rFileTest.dump(0x11, 0, Fs1rFileTest.named(400, String.format("%-12s", name), seed));
      }

    private void write(final String name, final byte[]... dumps) throws Exception
      {
        // Creates parent folders such as files/sub before writing the dumps back to back into one
        // file.
        Files.createDirectories(this.dir.resolve(name).getParent());
        final ByteArrayOutputStream os = new ByteArrayOutputStream();
        for (final byte[] d : dumps) os.writeBytes(d);
        Files.write(this.dir.resolve(name), os.toByteArray());
      }

    @BeforeEach
    void files() throws Exception
      {
        // Each test's library lives in its own temporary folder. `rows` opens the same path
        // through the H2 URL.
        GlobalFlags.libraryPath = this.dir.resolve("db/library").toString();
        this.write("files/a.syx", voice(0, "Pad", 1), voice(1, "Bass", 2), performance("Perf A", 3));
        final byte[] bad = voice(0, "Lost", 8);
        // Flips the low bit of the voice's checksum byte, so this dump fails its check.
        bad[bad.length-2] ^= 1;
        this.write("files/bad.syx", bad);
        this.write("files/notes.txt", "no synth data".getBytes());
        SwingUtilities.invokeAndWait(() -> this.window = new AldeNix());
      }

    @AfterEach
    void close() throws Exception
      {
        SwingUtilities.invokeAndWait(() -> this.window.dispose());
      }

    @SuppressWarnings("unchecked")
    private static <T extends Component> T find(final Container parent, final Predicate<Component> test)
      {
        for (final Component c : parent.getComponents())
          {
            // Depth first; the first component that passes is returned, cast without a check to
            // what the caller expects.
            final Component t = test.test(c) ? c : c instanceof Container ? find((Container)c, test) : null;
            if (t!=null) return (T)t;
          }
        return null;
      }

    private static <T extends Component> T named(final Container parent, final String name)
      {
        return find(parent, c -> name.equals(c.getName()));
      }

    private static void click(final Container parent, final String text)
      {
        ((AbstractButton)find(parent, c -> c instanceof AbstractButton && text.equals(((AbstractButton)c).getText()))).doClick();
      }

    /**
     * Tools > Batch Import FS1R Files into Library... on the folder; an author, if given, is
     * asked for and given. Returns the summary.
     */
    private List<String> importFiles(final String duplicate, final String duplicateName, final String author) throws Exception
      {
        // Started with `invokeLater` so that this thread can go on to look for the wizard while
        // the menu action runs.
        SwingUtilities.invokeLater(() -> click(this.window.toolsMenu.getPopupMenu(), "Batch Import FS1R Files into Library..."));
        JDialog wizard = null;
        // Up to 100 rounds of 50 ms. If no dialog with that title shows in that time, `dialog`
        // stays null and the next step fails.
        for (int n=0; n<100 && wizard==null; n++, Thread.sleep(50))
          for (final Window w : Window.getWindows())
            if (w.isShowing() && w instanceof JDialog && ((JDialog)w).getTitle().startsWith("Batch Import FS1R")) wizard = (JDialog)w;
        final JDialog dialog = wizard;
        SwingUtilities.invokeAndWait(() ->
          {
            ((JTextField)named(dialog, "sourceDirectory")).setText(this.dir.resolve("files").toString());
            // Every setting is made and Finish is clicked within one event-thread task.
            click(dialog, "Next >");
            ((JComboBox<?>)named(dialog, "duplicateAction")).setSelectedItem(duplicate);
            ((JComboBox<?>)named(dialog, "duplicateNameAction")).setSelectedItem(duplicateName);
            ((JCheckBox)named(dialog, "promptForAuthor")).setSelected(author!=null);
            ((JCheckBox)named(dialog, "ignoreFileErrors")).setSelected(this.ignoreFileErrors);
            click(dialog, "Finish");
          });
        JList<?> summary = null;
        // Up to 400 rounds of 50 ms, about twenty seconds, wait for the summary list. Meanwhile,
        // every showing option pane is answered with `author` as its input, which is null when no
        // author is given.
        for (int n=0; n<400 && summary==null; n++, Thread.sleep(50))
          {
            summary = find(dialog.getContentPane(), c -> c instanceof JList);
            for (final Window w : Window.getWindows())
              {
                final JOptionPane pane = w.isShowing() && w instanceof JDialog ? find((JDialog)w, c -> c instanceof JOptionPane) : null;
                if (pane!=null) SwingUtilities.invokeAndWait(() ->
                  {
                    pane.setInputValue(author);
                    pane.setValue(JOptionPane.OK_OPTION);
                  });
              }
          }
        final List<String> lines = new ArrayList<>();
        // `String.valueOf` turns any null element into "null" instead of failing.
        for (int n=0; n<summary.getModel().getSize(); n++) lines.add(String.valueOf(summary.getModel().getElementAt(n)));
        // The empty task runs only after the events queued by Close have been handled, so the
        // window is settled before the caller looks at it.
        SwingUtilities.invokeAndWait(() -> click(dialog, "Close"));
        SwingUtilities.invokeAndWait(() -> { });
        return lines;
      }

    /**
     * Entries of the library's voices (0) or performances (1) in the view
     */
    private List<DatabaseEntry> entries(final int collection)
      {
        // Looks for the root child labelled "FS1R Library". Its child `collection` holds one node
        // per entry, each carrying a `DatabaseEntry`.
        final TreeNode root = (TreeNode)((JTree)find(this.window.getContentPane(), c -> c instanceof JTree)).getModel().getRoot();
        final List<DatabaseEntry> list = new ArrayList<>();
        for (int n=0; n<root.getChildCount(); n++)
          if (root.getChildAt(n).toString().equals("FS1R Library"))
            for (final TreeNode node : Collections.list(root.getChildAt(n).getChildAt(collection).children()))
              list.add((DatabaseEntry)((DefaultMutableTreeNode)node).getUserObject());
        return list;
      }

    private List<String> names(final int collection)
      {
        // Sorted so that the comparison does not depend on the order of the tree.
        return this.entries(collection).stream().map(DatabaseEntry::getName).sorted().toList();
      }

    /**
     * Column values of the library's rows, in order
     */
    private static List<Object> rows(final String sql) throws Exception
      {
        final List<Object> list = new ArrayList<>();
        // Opens a new connection to the library's H2 database on each call and keeps only the
        // first column of each row.
        try (var db = DriverManager.getConnection("jdbc:h2:"+GlobalFlags.libraryPath); ResultSet rs = db.createStatement().executeQuery(sql))
          {
            while (rs.next()) list.add(rs.getObject(1));
          }
        return list;
      }

    @Test
    void importsFolderTreeOnceAndSkipsImportedFilesLater() throws Exception
      {
        final List<String> summary = this.importFiles("Skip", "Skip", null);
        assertTrue(summary.contains("Files Imported: 2 out of 4"), summary.toString());
        // "Init Voice" and "Init Perf" show up next to the imported names.
        assertEquals(List.of("Bass", "Init Voice", "Pad"), this.names(0));
        assertEquals(List.of("Init Perf", "Perf A"), this.names(1));
        final String log = Files.readString(this.dir.resolve("files/Log File.txt"));
        assertTrue(log.contains("notes.txt\n ** is not an FS1R File") && log.contains("a.syx\n -- is an FS1R FS1R Sysex File"), log);
        // The row count after the first import, used as the baseline for the second.
        final List<Object> rows = rows("SELECT COLLECTION FROM ENTRY ORDER BY ID");

        // `files` rewrites the same files and opens a new window; the library path, and with it
        // the database, stays the same.
        this.close();
        this.files();
        this.write("files/sub/b.syx", voice(0, "Pad", 1), voice(1, "Lead", 6));
        this.importFiles("Skip", "Skip", null);
        assertEquals(List.of("Bass", "Init Voice", "Lead", "Pad"), this.names(0));
        assertTrue(Files.readString(this.dir.resolve("files/Log File.txt")).contains("a.syx\n -- is an FS1R FS1R Sysex File\n  -- File already imported"));
        // Rows of the DEVICES and ROUTES collections in id order: one named after the synth, then
        // one per imported file path, bad.syx included.
        assertEquals(List.of("FS1R Synthesizer", this.dir.resolve("files/a.syx").toString(),
            this.dir.resolve("files/bad.syx").toString(), this.dir.resolve("files/sub/b.syx").toString()),
            rows("SELECT NAME FROM ENTRY WHERE COLLECTION IN ('DEVICES', 'ROUTES') ORDER BY ID"));
        // The second import adds exactly two rows: b.syx's file entry and its Lead voice. Its Pad
        // matches a.syx's Pad and is skipped.
        assertEquals(rows.size()+2, rows("SELECT ID FROM ENTRY").size());
      }

    /**
     * bad.syx holds a good voice and one with a bad checksum; a.syx is imported either way
     */
    @ParameterizedTest
    @CsvSource({"true, 'Bass, Init Voice, Kept, Pad'", "false, 'Bass, Init Voice, Pad'"})
    void countsTheFileWithABadChecksum(final boolean ignore, final String names) throws Exception
      {
        this.ignoreFileErrors = ignore;
        // A good voice named Kept at place 1 is put in front of the broken voice in bad.syx.
        this.write("files/bad.syx", voice(1, "Kept", 9), Files.readAllBytes(this.dir.resolve("files/bad.syx")));
        // With ignore set, Kept still enters the library. Without it, none of bad.syx's voices
        // does.
        assertTrue(this.importFiles("Skip", "Skip", null).contains("File Errors: 1"));
        assertEquals(names, String.join(", ", this.names(0)));
        assertTrue(Files.readString(this.dir.resolve("files/Log File.txt")).contains("bad.syx\n -- is an FS1R FS1R Sysex File\n  ** File Error"));
      }

    /**
     * b.syx holds a voice of a.syx's data and one of a.syx's name with other data
     */
    @ParameterizedTest
    @CsvSource({"Skip, 1, 2:null", "Import, 2, 2:null 5:Jane", "Replace, 1, 5:Jane"})
    void followsTheDuplicateActions(final String action, final int pads, final String basses) throws Exception
      {
        // Skip keeps one Pad and only a.syx's Bass. Import adds a second Pad and the new Bass with
        // its author. Replace leaves one Pad and a single Bass carrying the new data and author.
        this.importFiles("Skip", "Skip", null);
        // Pad has exactly a.syx's Pad data (seed 1). Bass shares a.syx's name but uses seed 5
        // instead of 2.
        this.write("files/sub/b.syx", voice(0, "Pad", 1), voice(1, "Bass", 5));
        // The author prompt is turned on and answered, so the rows this import writes carry an
        // author.
        this.importFiles(action, action, "Jane");
        assertEquals(pads, this.names(0).stream().filter(s -> s.equals("Pad")).count());
        final List<String> found = new ArrayList<>();
        try (var db = DriverManager.getConnection("jdbc:h2:"+GlobalFlags.libraryPath);
            ResultSet rs = db.createStatement().executeQuery("SELECT DATA, METADATA FROM ENTRY WHERE NAME='Bass' ORDER BY ID"))
          {
            while (rs.next())
              found.add((rs.getBytes(1)[10]==Fs1rFileTest.named(608, "", 2)[10] ? "2:" : "5:")
                  +((Map<?, ?>)new ObjectInputStream(rs.getBinaryStream(2)).readObject()).get("Author"));
          }
        assertEquals(basses, String.join(" ", found));
        // The view shows exactly as many Bass entries as the database holds rows for Bass.
        assertEquals(this.entries(0).stream().filter(e -> e.getName().equals("Bass")).count(), found.size());
      }

    @Test
    void restoresChangedFileFromLibrary() throws Exception
      {
        this.importFiles("Skip", "Skip", null);
        this.write("files/sub/b.syx", voice(0, "Pad", 1), voice(1, "Bass", 5), voice(2, "Lead", 6), performance("Perf B", 7));
        this.importFiles("Skip", "Skip", null);
        this.close();
        // A fresh window, so that b.syx is opened anew from disk.
        this.files();
        final byte[] changed = Fs1rFileTest.named(608, "Changed   ", 9);
        SwingUtilities.invokeAndWait(() ->
          {
            try
              {
                assertTrue(this.window.openFile(this.dir.resolve("files/sub/b.syx").toFile()));
              }
            catch (final Exception e)
              {
                throw new IllegalStateException(e);
              }
            final Fs1rSynth synth = (Fs1rSynth)this.window.getSelectedDocument();
            // Voices 0 to 2 and performance 0 are overwritten with data found nowhere in the
            // library.
            for (int n=0; n<3; n++) synth.getVoices().getVoice(n).setData(changed);
            synth.getPerformances().getPerformance(0).setData(Arrays.copyOf(changed, 400));
            // Voices 0 and 2 and the performance come back as imported. Voice 1 keeps the changed
            // data, because b.syx's Bass was skipped as a duplicate name and the library holds no
            // copy of its data.
            click(this.window.toolsMenu.getPopupMenu(), "Restore from Library");
            assertArrayEquals(Fs1rFileTest.named(608, "Pad       ", 1), synth.getVoices().getVoice(0).getData());
            assertArrayEquals(changed, synth.getVoices().getVoice(1).getData());
            assertArrayEquals(Fs1rFileTest.named(608, "Lead      ", 6), synth.getVoices().getVoice(2).getData());
            assertArrayEquals(Fs1rFileTest.named(400, "Perf B      ", 7), synth.getPerformances().getPerformance(0).getData());
          });
      }
  }
