package alveVio.transfer;

import app.sysex.HeaderWriter;
import model.performance.OperatorItem;
import model.operator.OperatorRange;
import model.bank.Bank;
import model.voice.Block;


import common.ClipboardUtil;
import common.undo.CompoundEdit2;
import common.undo.CopyEdit;
import common.undo.MoveEdit;
import common.undo.TransferEdit;
import common.synth.ChecksumException;
import common.synth.GlobalFlags;
import alveVio.Document;
import alveVio.selection.OperatorBlock;

import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.swing.undo.UndoableEditSupport;

/**
 * Reads and writes the bank files and applies clipboard pastes as undoable edits. The block-header
 * state in the fields below carries from one record to the next within a single read(), so each
 * instance should serve one file.
 */
public class DxFileHandler {

	/**
	 * pastes the clipboard contents onto an item
	 * 
	 * @param mode
	 *            transfer mode (move, otherwise copy)
	 */
	public static void pasteItems(Document doc, int mode, Transferable t, OperatorItem item,
			UndoableEditSupport sup) {
		// Stored before the flavors are checked, so the clipboard contents read below are the ones
		// tied to this drop.
		ClipboardUtil.setTarget(item, doc);
		String description;
		if (ClipboardUtil.isDragging()) {
			if (mode == DnDConstants.ACTION_MOVE) {
				description = "move Operator";
			} else {
				description = "copy Operator";
			}
		} else {
			description = "paste Operator";
			// A plain paste is always applied as a copy, whatever mode was passed.
			mode = DnDConstants.ACTION_COPY;
		}
		if (t.isDataFlavorSupported(OperatorItem.FLAVOR)) {
			CompoundEdit2 undo = new CompoundEdit2(description);
			OperatorItem source = (OperatorItem) ClipboardUtil.getContent();
			TransferEdit edit;
			if (mode == DnDConstants.ACTION_MOVE) {
				edit = new MoveEdit(source, item);
			} else {
				edit = new CopyEdit(source, item);
			}
			// Each edit is applied here, before it is added, so posting it only records a change
			// that has already happened.
			edit.redo();
			undo.addEdit(edit);
			undo.end();
			sup.postEdit(undo);
			// An item paste ends here, so the block branch below only runs when the item flavor is
			// absent.
			return;
		}
		if (t.isDataFlavorSupported(OperatorBlock.FLAVOR)) {
			CompoundEdit2 undo = new CompoundEdit2(description + "s");
			OperatorBlock source = (OperatorBlock) ClipboardUtil.getContent();
			TransferEdit edit;
			if (mode == DnDConstants.ACTION_MOVE) {
				edit = new MoveEdit(source, item);
			} else {
				edit = new CopyEdit(source, item);
			}
			edit.redo();
			undo.addEdit(edit);
			undo.end();
			sup.postEdit(undo);
		}
	}

	/**
	 * adds a move or copy edit to the host undoable edit
	 */
	public static void addEdit(int mode, OperatorRange source, OperatorRange dest, CompoundEdit2 undo) {
		TransferEdit edit;
		if (mode == DnDConstants.ACTION_MOVE) {
			edit = new MoveEdit(source, dest);
		} else {
			edit = new CopyEdit(source, dest);
		}
		edit.redo();
		undo.addEdit(edit);
	}

	/**
	 * Set by readBank and only read back through getHasBlock.
	 */
	private boolean hasBlock = false;
	/**
	 * Set by readHeader and used by later readBank and readSecondBank calls to choose which 32
	 * blocks to fill, until the next header changes it.
	 */
	private int blockIndex = 0;
	private boolean sawZeroBlock = false;
	private boolean sawNonZeroBlock = false;
	private boolean hasMarker = false;

	private static int readFileType(BufferedInputStream str) throws IOException {
		byte buffer[] = new byte[10];
		// Peeks with mark and reset, so the caller still reads the record from its first byte.
		str.mark(20);
		str.read(buffer, 0, buffer.length);
		str.reset();
		if (buffer[0] == -16 && buffer[1] == 67) {
			if ((buffer[2] & 0xf0) == 0) {
				// With this high nibble clear, byte 3 is the record type that read() switches on,
				// for example 9 for the records writeSecondBank emits.
				return buffer[3];
			} else if ((buffer[2] & 0xf0) == 0x10) {
				return -2;
			}
		}
		return -1;
	}

	private static int readVariant(BufferedInputStream str) throws IOException {
		byte buffer[] = new byte[20];
		str.mark(40);
		str.read(buffer, 0, buffer.length);
		str.reset();
		if (buffer[0] == -16 && buffer[1] == 67) {
			if ((buffer[2] & 0xf0) == 0) {
				if (buffer[3] == 0x7e) {
					/* verify the 'LM  8973PM' id */
					String fmt = new String(buffer, 6, 10);
					if (fmt.equals("LM  8973PM")) {
						return -3;
					}
				}
			}
		}
		return -1;
	}

	public static boolean isSupportedFile(File f) throws IOException {

		boolean suported = false;
		BufferedInputStream str = new BufferedInputStream(new FileInputStream(f), 10000);
		switch (readFileType(str)) {
		case -2:
			suported = true;
			break;
		case 0:
			suported = true;
			break;
		case 2:
			suported = true;
			break;
		case 5:
			suported = true;
			break;
		case 6:
			suported = true;
			break;
		case 9:
			suported = true;
			break;
		case 0x7e:
			// readVariant only returns -3 or -1, so a 0x7e record counts only when the 'LM
			// 8973PM' id matches.
			switch (readVariant(str)) {
			case -3:
				suported = true;
				str.close();
				return suported;
			default:
				str.close();
				return suported;
			}
		}
		str.close();
		return suported;
	}

	public static void writePerformances(OutputStream str, OperatorRange range) throws IOException {

		int banksum = 0;
		int temp = 0;

		/* write the dx7 sysex header */
		str.write(-16);
		str.write(67);
		str.write(0);
		str.write(126);
		str.write(12);
		str.write(106);
		str.write(76);
		banksum += 'L';
		str.write(77);
		banksum += 'M';
		str.write(32);
		banksum += ' ';
		str.write(32);
		banksum += ' ';
		str.write(56);
		banksum += '8';
		str.write(57);
		banksum += '9';
		str.write(55);
		banksum += '7';
		str.write(51);
		banksum += '3';
		str.write(80);
		banksum += 'P';
		str.write(77);
		banksum += 'M';
		/* write the blocks */
		for (int i = 0; i < 32; i++) {
			OperatorItem item = range.getOperator(i);
			item.write(str);
			banksum += item.checksum();
		}
		/* calculate checksum */
		temp = ~banksum + 1 & 0x7f;
		str.write((byte) temp);
		// End-of-message byte; the readers skip it after the checksum.
		str.write(-9);
	}

	/**
	 * writes out a block of bank data
	 * 
	 * @param index
	 *            block index
	 */
	public static void writeBank(OutputStream str, Bank b, int index) throws IOException {

		int banksum = 0;
		int temp = 0;

		/* write the dx7 sysex header */
		str.write(-16);
		str.write(67);
		str.write(0);
		str.write(6);
		str.write(8);
		str.write(96);
		/* write the blocks */
		for (int i = (index << 5); i < (index << 5) + 32; i++) {
			Block block = b.getBlock(i);
			block.write(str);
			banksum += block.checksum();
		}
		/* calculate checksum */
		temp = ~banksum + 1 & 0x7f;
		str.write((byte) temp);
		str.write(-9);
	}

	public void write(OutputStream str, Document doc) throws IOException {

		// in classic file mode a document holding only the first bank is
		// written as a single block
		if (GlobalFlags.fileMode == 0 && doc.hasFirstBank() && !doc.hasSecondBank() && !doc.hasOperators()) {
			// Only the alternate-format data is written here, with no header and no main block
			// data.
			writeSecondBank(str, doc.getBank(), 0);
		} else {
			if (doc.hasFirstBank()) {
				(new HeaderWriter(0)).write(str);
				writeSecondBank(str, doc.getBank(), 0);
				writeBank(str, doc.getBank(), 0);
			}
			if (doc.hasSecondBank()) {
				(new HeaderWriter(1)).write(str);
				writeSecondBank(str, doc.getBank(), 1);
				writeBank(str, doc.getBank(), 1);
			}
			if (doc.hasOperators()) {
				writePerformances(str, doc.getOperators());
			}
		}
		// The caller's stream is closed here.
		str.close();
	}

	/**
	 * writes out 32 second bank block descriptors
	 * 
	 * @param index
	 *            block set index
	 */
	public static void writeSecondBank(OutputStream str, Bank b, int index) throws IOException {
		int banksum = 0;
		int temp = 0;
		/* write the sysex header */
		str.write(-16);
		str.write(67);
		str.write(0);
		str.write(9);
		str.write(32);
		str.write(0);
		/* write the double block */
		int start = index << 5;
		int end = start + 32;
		for (int i = start; i < end; i++) {
			Block block = b.getBlock(i);
			block.writeAlt(str);
			banksum += block.altChecksum();
		}
		/* calculate checksum */
		temp = ~banksum + 1 & 0x7f;
		str.write((byte) temp);
		str.write(-9);
	}

	/**
	 * reads a bank file
	 * 
	 * @param d
	 *            the Document receiving the data
	 * @param checked
	 *            whether to skip the checksum verification
	 */
	public boolean read(File f, Document d, boolean checked) throws ChecksumException, IOException {
		try (FileInputStream in = new FileInputStream(f)) {
			return read(in, d, checked);
		}
	}

	/**
	 * reads bank data from a stream, which is closed afterwards
	 */
	public boolean read(InputStream in, Document d, boolean checked) throws ChecksumException, IOException {
		boolean suported = false;

		BufferedInputStream str = new BufferedInputStream(in, 10000);
		// Dispatches one record per pass. The peek leaves the stream at the start of the record,
		// and each handler consumes the whole record.
		read: while (str.available() > 0) {
			switch (readFileType(str)) {
			case -2:
				readHeader(str);
				break;
			case -1:
			default:
				// An unrecognised record stops the read, and only what was loaded so far counts.
				break read;
			case 0:
				readBlock(str, d.getBank().getBlock(0), checked);
				suported = true;
				break;
			case 2:
				// This record type is stepped over and does not mark the file as supported.
				str.skip(4104);
				break;
			case 5: {
				Block b = d.getBank().getBlock(0);
				/* ignore header */
				str.skip(6);
				b.readSingleExtra(str);
				int checksum = b.singleExtraChecksum();
				byte bsum = (byte) str.read();
				// Skipped when checked is true. A missing byte reads as -1, which never equals a
				// checksum.
				if (checksum != bsum && !checked) {
					throw new ChecksumException("Checksum Error");
				}
				/* ignore trailing end of message byte */
				str.skip(1);
				suported = true;
				break;
			}
			case 6:
				readBank(str, d.getBank(), checked);
				suported = true;
				break;
			case 9:
				readSecondBank(str, d.getBank(), checked);
				suported = true;
				break;
			case 0x7e:
				switch (readVariant(str)) {
				case -3:
					readPerformances(str, d.getOperators(), checked);
					suported = true;
					break;
				case -1:
					break read;
				}
				break;
			}
		}
		str.close();
		d.setSawZeroBlock(sawZeroBlock);
		d.setSawNonZeroBlock(sawNonZeroBlock);
		d.setHasMarker(hasMarker);
		// True when exactly one of the two flags is set. readBlock and readSecondBank set
		// sawZeroBlock when no header came before them, so a file without headers also reaches
		// this branch.
		if (sawZeroBlock ^ sawNonZeroBlock) {
			/* only one kind of block header was seen */
			d.getBank().clear(32, 32);
		}
		d.getBank().normalize();
		return suported;
	}

	public void readHeader(BufferedInputStream str) throws IOException {

		byte buffer[] = new byte[7];
		str.read(buffer);

		// Only a header with these two marker bytes updates blockIndex and the zero or non-zero
		// flags. Any other 7-byte header is consumed and ignored.
		if (buffer[3] == 25 && buffer[4] == 77) {
			blockIndex = buffer[5];
			if (buffer[5] == 0) {
				sawZeroBlock = true;
			} else {
				sawNonZeroBlock = true;
			}
		}
	}

	public void readPerformances(BufferedInputStream str, OperatorRange range, boolean checked)
			throws ChecksumException, IOException {
		int sum = 0;
		int checksum = 0;
		hasMarker = true;
		/* ignore the 6-byte header */
		str.skip(6);
		/* read the 10-byte 'LM  8973PM' id */
		byte buffer[] = new byte[10];
		str.read(buffer);
		for (int i = 0; i < buffer.length; i++) {
			// The id bytes count toward the checksum, matching the sum writePerformances builds while
			// writing them.
			sum += buffer[i];
		}
		/* read the blocks */
		OperatorItem item;

		for (int i = 0; i < 32; i++) {
			item = range.getOperator(i);
			item.read(str);
			sum += item.checksum();
		}
		/* read and verify trailing byte */
		checksum = ~sum + 1 & 0x7f;
		byte bsum = (byte) str.read();
		if (checksum != bsum && !checked) {
			throw new ChecksumException("Checksum Error");
		}
		/* ignore EOM byte */
		str.skip(1);
	}

	/**
	 * reads a block set of bank data from a BufferedInputStream
	 * 
	 * @param b
	 *            the destination bank
	 */
	public void readBank(BufferedInputStream str, Bank b, boolean checked) throws ChecksumException, IOException {
		hasBlock = true;
		int sum = 0;
		int checksum = 0;
		/* ignore 6-byte header */
		str.skip(6);
		/* read the blocks */
		for (int i = (blockIndex << 5); i < (blockIndex << 5) + 32; i++) {
			Block block = b.getBlock(i);
			block.read(str);
			sum += block.checksum();
		}
		/* read and verify trailing byte */
		checksum = ~sum + 1 & 0x7f;
		byte bsum = (byte) str.read();
		if (checksum != bsum && !checked) {
			throw new ChecksumException("Checksum Error");
		}
		/* ignore EOM byte */
		str.skip(1);
	}

	/**
	 * Reads a block of second bank data from a BufferedInputStream
	 * 
	 * does a checksum verification
	 * 
	 * @param b
	 *            the destination bank
	 * @param checked
	 *            whether to skip the checksum verification
	 */
	public void readSecondBank(BufferedInputStream str, Bank b, boolean checked) throws ChecksumException, IOException {
		int sum = 0;
		int checksum = 0;
		int startIndex = 0;
		int endIndex = 32;
		/* ignore 6-byte header */
		str.skip(6);
		/* without a preceding block header the data counts as the zero block */
		if (!sawZeroBlock && !sawNonZeroBlock)
			sawZeroBlock = true;
		// The upper 32 blocks are used only after a header that set index 1 together with an
		// earlier zero-block header. Otherwise blocks 0..31 are overwritten.
		if (blockIndex == 1 && sawZeroBlock) {
			startIndex = (blockIndex << 5);
			endIndex = (blockIndex << 5) + 32;
		}
		/* read the items */
		for (int i = startIndex; i < endIndex; i++) {
			Block block = b.getBlock(i);
			block.readAlt(str);
			sum += block.altChecksum();
		}
		/* read and verify trailing checksum */
		checksum = ~sum + 1 & 0x7f;
		byte bsum = (byte) str.read();
		if (checksum != bsum && !checked)
			throw new ChecksumException("Checksum Error");
		/* ignore trailing end of message byte */
		str.skip(1);
	}

	public boolean getHasBlock() {
		return hasBlock;
	}

	public void readBlock(BufferedInputStream str, Block b, boolean checked) throws ChecksumException, IOException {
		int checksum = 0;
		/* ignore header */
		str.skip(6);
		/* without a preceding block header the data counts as the zero block */
		if (!sawZeroBlock && !sawNonZeroBlock)
			sawZeroBlock = true;
		/* read the data */
		b.readSingle(str);
		/* verify the checksum */
		checksum = b.singleChecksum();
		byte bsum = (byte) str.read();
		if (checksum != bsum && !checked) {
			throw new ChecksumException("Checksum Error");
		}
		/* ignore trailing end of message byte */
		str.skip(1);
	}

	public boolean getHasMarker() {
		return hasMarker;
	}

}
