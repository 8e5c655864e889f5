package alveVio.export;

import common.DocumentList;
import common.ErrorLog;
import common.Messages;

import alveVio.Document;
import aldeNix.export.PatchScriptFileFilter;

import model.performance.OperatorItem;
import model.voice.Block;

import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.ProgressMonitor;

/**
 * The CubasePatchExporter class is used to export document contents
 * to an ASCII Cubase patch script file.
 */
public class CubasePatchExporter {

    /** The output file path to write the script data to. */
    private String outputPath = null;

    /** The output file stream handle. */
    FileOutputStream outputStream = null;

    /** The print stream for the output file stream. */
    PrintStream printStream = null;

    /**
     * Initialises a new instance of this class.
     */
    public CubasePatchExporter() { }

    /**
     * Exports the specified document to a Cubase patch script file on disk.
     *
     * @param frame The JFrame to use with the JFileChooser.
     * @param document Document to export voice data from.
     * @param sourceFile File from where the data was loaded.
     * @param startDirectory Directory to start browsing at.
     */
    public final void exportPatchScript(final JFrame frame, final Document document, final File sourceFile, final File startDirectory) {
        assert frame != null;
        assert document != null;
        assert sourceFile != null;
        assert startDirectory != null;

        // No dialog is shown and no file is written unless the document holds at least one voice
        // bank or performances.
        if (document.hasFirstBank() || document.hasSecondBank() || document.hasOperators()) {
            boolean saveOk = false;
            File baseFile = sourceFile;

            final JFileChooser fileChooser = new JFileChooser();
            fileChooser.addChoosableFileFilter(new PatchScriptFileFilter());
            fileChooser.setDialogTitle("Select Output Cubase Patch Script File");
            if (startDirectory != null) {
                fileChooser.setCurrentDirectory(startDirectory);
            }

            // Chop off the extension from the old file and tack on the default extension.
            outputPath = sourceFile.getName();
            // The name is cut at its last dot, so "bank.v2.syx" becomes "bank.v2.txt". A name with
            // no dot gets the suffix appended, so "bank" becomes "bank.txt".
            int dotIndex;
            if ((dotIndex = outputPath.lastIndexOf('.')) != -1) {
                outputPath = outputPath.substring(0, dotIndex) + ".txt";
            } else {
                outputPath = outputPath + ".txt";
            }

            // Set the default file.
            File defaultFile = new File(outputPath);
            // Only the bare name is preselected. The source file's directory is not carried over.
            fileChooser.setSelectedFile(defaultFile);

            int fileRetCode = fileChooser.showSaveDialog(frame);

            if (fileRetCode == JFileChooser.APPROVE_OPTION) {
                File newFile = fileChooser.getSelectedFile();
                outputPath = newFile.getAbsolutePath();

                // The suffix check is case-sensitive, so "patches.TXT" is saved as
                // "patches.TXT.txt".
                if (!outputPath.endsWith(".txt")) {
                    outputPath = outputPath + ".txt";
                }

                saveOk = true;
            }

            if (saveOk) {
                try {
                    outputStream = new FileOutputStream(outputPath);
                    printStream = new PrintStream(outputStream);
                } catch (IOException e) {
                    ErrorLog.report("Application Error", e);
                    return;
                }

                // The header names the source file, not the chosen output file. For example, it
                // writes "[device name]DX7 - bank.syx".
                writeHeader(baseFile.getName());

                // Voices are written as group 1, so their patch lines carry "p2".
                writeDocumentLines(document, 1);

                // The end marker must follow the last group line.
                writeFooter();

                // Closing the print stream also closes the file stream beneath it and flushes any
                // buffered text.
                printStream.close();
            }
        }
    }

    /**
     * Writes the script footer content to the current print stream.
     */
    final void writeFooter() {
        printStream.println();
        printStream.println("[end]");
    }

    /**
     * Writes the script header content to the current print stream.
     *
     * @param fileName Name of the file that the original file data was loaded from.
     */
    final void writeHeader(final String fileName) {
        // The parse-file marker and parser version come first. "[define patchnames]" and the mode
        // line must come before any group lines.
        printStream.println("[cubase parse file]");
        printStream.println("[parser version 0001]");
        printStream.println();
        printStream.println("[creators first name]" + "Jordan");
        printStream.println("[creators last name]" + "Rivers");

        printStream.println("[device manufacturer]" + "Yamaha");
        printStream.println("[device name]" + "DX7 - " + fileName);
        printStream.println("[script name]" + "DX7 - " + fileName);
        printStream.println("[script version]" + "version 1.00");
        printStream.println();
        printStream.println("[define patchnames]");

        printStream.println("[mode] Yamaha DX7 User Patches");
    }

    /**
     * Writes the master patch list in the background while showing a progress monitor.
     *
     * @param parent Component that owns the progress monitor.
     * @param tempFilePath File path handed to the export worker.
     */
    public final void exportWithProgress(final Component parent, final String tempFilePath) {
        // The progress maximum is the number of documents in the list. An empty list gives a range
        // of 0..0.
        final Vector projectCollection = DocumentList.getAll();

        final ProgressMonitor progressWidget
                = new ProgressMonitor(parent, "Writing Data to the Motif Master Patch List. Please Wait ...", "", 0,
                projectCollection.size());

        try {
            progressWidget.setProgress(0);
            // Both delays are zero, so the monitor pops up at once instead of waiting for the
            // default estimate.
            progressWidget.setMillisToDecideToPopup(0);
            progressWidget.setMillisToPopup(0);

            final PatchListExportWorker editPatchesWorker
                    = new PatchListExportWorker(this, parent, tempFilePath, projectCollection, progressWidget, parent);
            editPatchesWorker.start();
        } catch (Exception e) {
            // Only exceptions thrown while building or launching the worker reach this handler.
            // Each one is logged and then shown to the user.
            ErrorLog.report("Application Error", e);
            JOptionPane.showMessageDialog(parent, e.getMessage(), Messages.getProductName()
                    + " Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Writes the voices of the banks the document holds and its performances, each as a group at
     * the given level.
     */
    void writeDocumentLines(final Document document, final int level) {
        // Voice indices 0-31 are bank 1 and 32-63 are bank 2. Only bank 1 gives 0..31,
        // only bank 2 gives 32..63, and both give 0..63. endIndex is exclusive.
        int startIndex = 0;
        int endIndex = 64;
        if (!document.hasFirstBank()) {
            startIndex = 32;
        }
        if (!document.hasSecondBank()) {
            endIndex = 32;
        }

        // Write the voices if the bank is enabled within the document.
        if (document.hasFirstBank() || document.hasSecondBank()) {
            writeVoiceLines(document, startIndex, endIndex, level);
        }
        if (document.hasOperators()) {
            writePerformanceLines(document, level);
        }
    }

    /**
     * Writes performance content to the current print stream.
     *
     * @param document Document to export performance data from.
     */
    void writePerformanceLines(final Document document, final int bankIndex) {
        final String bankIndexString = Integer.toString(bankIndex);

        printStream.println();
        printStream.println("[g" + bankIndexString + "] Performances");

        for (int i = 0; i < document.getOperators().size(); i++) {
            final OperatorItem currentItem = document.getOperators().getOperator(i);
            assert currentItem != null;

            final int entryNumber = currentItem.getNumber();
            final StringBuffer newNumber
                    = new StringBuffer(50);
            final String paddedIndex = Integer.toString(bankIndex + 1);

            // Numbers below 10 get a leading space so that columns line up. For example, 7 gives
            // "[p3,  7,0] Name" and 12 gives "[p3, 12,0] Name".
            if (entryNumber < 10) {
                newNumber.append(" ");
            }
            newNumber.append(entryNumber);

            printStream.println("[p" + paddedIndex + ", " + newNumber + ",0] "
                    + currentItem.getName());
        }
    }

    /**
     * Writes voice content to the current print stream.
     *
     * @param document Document to export voice data from.
     */
    void writeVoiceLines(final Document document, final int startIndex, final int endIndex, final int bankIndex) {
        final String bankIndexString = Integer.toString(bankIndex);
        printStream.println();
        printStream.println("[g" + bankIndexString + "] Voices");

        // The voice bank must hold at least endIndex entries.
        for (int i = startIndex; i < endIndex; i++) {
            final Block currentBlock = document.getBank().getBlock(i);
            assert currentBlock != null;

            // The patch prefix is one above the group number. Group 1 gives "p2".
            final String paddedIndex = Integer.toString(bankIndex + 1);
            final int entryNumber = currentBlock.getNumber();
            final StringBuffer newNumber
                    = new StringBuffer(50);
            // A single-digit number is padded with a space. For example, 5 gives "[p2,  5,0]
            // Name".
            if (entryNumber < 10) {
                newNumber.append(" ");
            }
            newNumber.append(entryNumber);

            printStream.println("[p" + paddedIndex + ", " + newNumber + ",0] "
                    + currentBlock.getName());
        }
    }
}
