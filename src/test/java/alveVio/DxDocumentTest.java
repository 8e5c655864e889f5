/*
 * Builds DX7 and DX7II sysex records byte by byte and checks that DxFileHandler reads them into a
 * Document, that an AldeNix window shows and saves them, and that writing gives back the same
 * bytes. The builders dump, fill, bank, performances and join are shared with ConvertDx7Test. fill
 * keeps every parameter within the bit width given for its position, so the built records always
 * fit the widths that PACKED and SINGLE list. read turns a file into a Document with checksums
 * checked or skipped, and the tests compare documents by equals, by tree names, or by the bytes
 * written.
 */
package alveVio;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import aldeNix.AldeNix;
import alveVio.transfer.DxFileHandler;
import common.DataFormat;
import common.synth.ChecksumException;
import common.synth.GlobalFlags;
import model.voice.Block;

import java.awt.Component;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * DX7 and DX7II sysex files opened, shown, saved and read back; the reader's branches.
 */
class DxDocumentTest
  {
    /** Bit widths of the packed voice bytes (VMEM) and of the single voice bytes (VCED) before the name */
    static final String PACKED = "77777777777475767".repeat(6)+"7777777774777777";
    /**
     * There are 145 widths, so a single voice record is 155 bytes once the 10-byte name is added.
     */
    static final String SINGLE = "777777777772232371574".repeat(6)+"7777777773177771337";
    /**
     * The single voice used for the round trip: seed 3 and a name padded to 10 characters.
     */
    static final byte[] VCED = fill(SINGLE, 3, "SINGLE    ");

    @TempDir
    Path dir;

    /** A DX7 record: F0 43 00, type, byte count, data, checksum, F7 */
    static byte[] dump(final int type, final byte[] data)
      {
        // The checksum is the negated sum of the data bytes in 7 bits, so data plus checksum sum
        // to a multiple of 128. For data {1, 2}, the sum is 3 and the checksum is -3 & 0x7F = 125.
        // The length is split into two 7-bit bytes: 4096 (32 voices of 128 bytes) gives 32 and 0.
        int sum = 0;
        for (final byte b : data) sum += b;
        return join(new byte[] {(byte)0xF0, 0x43, 0, (byte)type, (byte)(data.length>>7), (byte)(data.length&0x7F)}, data, new byte[] {(byte)(-sum&0x7F), (byte)0xF7});
      }

    /** Values that fit the bit width of each position, then the name */
    static byte[] fill(final String widths, final int seed, final String name)
      {
        final byte[] b = new byte[widths.length()+name.length()];
        // Subtraction binds tighter than the shift, so the mask is (1 << w) - 1 for width digit w.
        // For n = 2 and seed 3, the value is 25; width 7 keeps 25, while width 2 gives 25 & 3 = 1.
        for (int n=0; n<widths.length(); n++) b[n] = (byte)((n*11+seed) & (1<<widths.charAt(n)-'0')-1);
        // The name is copied at its own length after the parameters, so names are expected to be
        // one byte per character.
        System.arraycopy(name.getBytes(), 0, b, widths.length(), name.length());
        return b;
      }

    /** Bank header, 32 voices (VMEM) and their additional data (AMEM): voices 1-32 (bank 0) or 33-64 (bank 1) */
    static byte[] bank(final int bank, final boolean header, final boolean amem)
      {
        final ByteArrayOutputStream vmem = new ByteArrayOutputStream(), add = new ByteArrayOutputStream();
        // Voice n is named "VOICE nn" with n + 1, padded to 10 characters, so bank 1 holds VOICE
        // 33 to VOICE 64. Its additional data is 35 seven-bit values with seed n + 5.
        for (int n=bank*32; n<bank*32+32; n++)
          {
            vmem.writeBytes(fill(PACKED, n, String.format("VOICE %02d  ", n+1)));
            add.writeBytes(fill("7".repeat(35), n+5, ""));
          }
        // Optional seven-byte header carrying the bank number, then the type 9 voice record, then
        // the type 6 additional record if requested.
        return join(header ? new byte[] {(byte)0xF0, 0x43, 0x10, 0x19, 0x4D, (byte)bank, (byte)0xF7} : new byte[0],
          dump(9, vmem.toByteArray()), amem ? dump(6, add.toByteArray()) : new byte[0]);
      }

    static byte[] performances()
      {
        final ByteArrayOutputStream os = new ByteArrayOutputStream();
        // A 10-byte text prefix, then 32 entries of 31 seven-bit values, each followed by a
        // 20-character name ("PERF 01" plus 13 spaces), all in one type 0x7E record.
        os.writeBytes("LM  8973PM".getBytes());
        for (int n=0; n<32; n++) os.writeBytes(fill("7".repeat(31), n, String.format("PERF %02d%13s", n+1, "")));
        return dump(0x7E, os.toByteArray());
      }

    static byte[] join(final byte[]... parts)
      {
        final ByteArrayOutputStream os = new ByteArrayOutputStream();
        for (final byte[] p : parts) os.writeBytes(p);
        return os.toByteArray();
      }

    static File write(final Path dir, final String name, final byte[] data) throws Exception
      {
        return Files.write(dir.resolve(name), data).toFile();
      }

    static Document read(final File f, final boolean skipChecksums) throws Exception
      {
        final Document doc = new Document(f, DataFormat.SYX, true, true, false);
        // skipChecksums is passed straight to the handler, which the checksum test uses in both
        // settings.
        new DxFileHandler().read(f, doc, skipChecksums);
        return doc;
      }

    /** A window with the files opened */
    static AldeNix open(final File... files) throws Exception
      {
        // The one-element array carries the window out of the lambda. assertDoesNotThrow returns
        // openFile's result, and a failed assertion inside surfaces from invokeAndWait.
        final AldeNix[] window = new AldeNix[1];
        SwingUtilities.invokeAndWait(() ->
          {
            window[0] = new AldeNix();
            for (final File f : files) assertTrue(assertDoesNotThrow(() -> window[0].openFile(f)));
          });
        return window[0];
      }

    static JMenuItem menuItem(final AldeNix window, final String text)
      {
        // Searches only the items directly under each top-level menu, not items inside submenus,
        // and returns the first exact text match. It throws AssertionError naming the text if none
        // is found.
        for (int m=0; m<window.getJMenuBar().getMenuCount(); m++)
          for (final Component item : window.getJMenuBar().getMenu(m).getMenuComponents())
            if (item instanceof JMenuItem && ((JMenuItem)item).getText().equals(text)) return (JMenuItem)item;
        throw new AssertionError(text);
      }

    @Test
    void opensShowsAndSavesThroughTheWindow() throws Exception
      {
        // A 64-voice file made of two banks, each with its header and additional data.
        final byte[] bank64 = join(bank(0, true, true), bank(1, true, true));
        final File bank = write(this.dir, "bank64.syx", bank64);
        // The single voice record is followed by a type 5 record of 49 seven-bit values.
        final File single = write(this.dir, "single.syx", join(dump(0, VCED), dump(5, fill("7".repeat(49), 4, ""))));
        final File perf = write(this.dir, "perf.syx", performances());
        final File[] files = {bank, single, perf};
        final AldeNix window = open(files);
        final Object[] opened = new Object[3];
        SwingUtilities.invokeAndWait(() ->
          {
            final JTree tree = (JTree)((JScrollPane)window.getContentPane().getComponent(0)).getViewport().getView();
            final TreeNode root = (TreeNode)tree.getModel().getRoot();
            // Each top-level node is selected and saved in turn, and its user object is kept so it
            // can be compared with a fresh read of the saved file.
            for (int n=0; n<3; n++)
              {
                tree.setSelectionPath(new TreePath(((DefaultMutableTreeNode)root.getChildAt(n)).getPath()));
                menuItem(window, "Save").doClick();
                opened[n] = ((DefaultMutableTreeNode)root.getChildAt(n)).getUserObject();
              }
            final TreeNode b = root.getChildAt(0), p = root.getChildAt(2);
            // The bank node has one child holding all 64 voices, so index 32 is VOICE 33. The
            // performance node's second child holds 32 performances.
            assertEquals("bank64.syx 1 VOICE 33 VOICE 64", b+" "+b.getChildCount()+" "+b.getChildAt(0).getChildAt(32)+" "+b.getChildAt(0).getChildAt(63));
            assertEquals("SINGLE", root.getChildAt(1).getChildAt(0).getChildAt(0).toString());
            assertEquals("2 Performances PERF 32", p.getChildCount()+" "+p.getChildAt(1)+" "+p.getChildAt(1).getChildAt(31));
            window.dispose();
          });
        // Saving the bank has to reproduce the input bytes exactly.
        assertArrayEquals(bank64, Files.readAllBytes(bank.toPath()));
        for (int n=0; n<3; n++) assertEquals(opened[n], read(files[n], false));
        final ByteArrayOutputStream vced = new ByteArrayOutputStream();
        // Writing the first block as a single voice must give back the VCED bytes the file was
        // built from.
        read(single, false).getBank().getBlock(0).writeSingle(vced);
        assertArrayEquals(VCED, vced.toByteArray());
        assertTrue(read(perf, false).hasOperators());
      }

    @Test
    void classicFileModeWritesOnlyTheVoiceBankDump() throws Exception
      {
        final File f = write(this.dir, "bank32.syx", bank(0, false, false)), out = this.dir.resolve("out.syx").toFile();
        // fileMode is set to 0 only for this write and restored to 1 in finally, so later tests
        // keep the mode. The output must equal the input's single voice record with nothing added.
        GlobalFlags.fileMode = 0;
        try
          {
            new DxFileHandler().write(new FileOutputStream(out), read(f, false));
          }
        finally
          {
            GlobalFlags.fileMode = 1;
          }
        assertArrayEquals(Files.readAllBytes(f.toPath()), Files.readAllBytes(out.toPath()));
      }

    @Test
    void checksumErrorIsRaisedUnlessSkipped() throws Exception
      {
        final byte[] data = bank(0, false, false);
        // Flips the low bit of the checksum byte, which sits just before the closing F7.
        data[data.length-2] ^= 1;
        final File f = write(this.dir, "bad.syx", data);
        assertThrows(ChecksumException.class, () -> read(f, false));
        // With checks skipped, the data is still read, down to the first voice's name.
        assertEquals("VOICE 01", read(f, true).getBank().getBlock(0).getName());
      }

    @Test
    void unknownRecordEndsTheReadKeepingWhatCameBefore() throws Exception
      {
        // Performances, then an unknown type 0x5E record, then a bank. The timeout guards against
        // a read that never finishes, and the checks below show that the performances are kept
        // while the bank after the unknown record is not read.
        final File f = write(this.dir, "mixed.syx", join(performances(), dump(0x5E, new byte[8]), bank(0, false, false)));
        final Document doc = assertTimeoutPreemptively(Duration.ofSeconds(10), () -> read(f, false));
        assertTrue(doc.hasOperators());
        assertEquals("PERF 01 INIT VOICE", doc.getOperators().getOperator(0).getName()+" "+doc.getBank().getBlock(0).getName());
      }

    @Test
    void oneKindOfBankHeaderClearsVoices33To64() throws Exception
      {
        // Bank 1 read with its header but without bank 0: its voices land in block 0, no second
        // bank is reported, and block 32 equals a fresh Block(null, 0).
        final Document doc = read(write(this.dir, "upper.syx", bank(1, true, true)), false);
        assertFalse(doc.hasSecondBank());
        assertEquals("VOICE 33", doc.getBank().getBlock(0).getName());
        assertEquals(new Block(null, 0), doc.getBank().getBlock(32));
      }
  }
