package alveVio.export;

import common.ErrorLog;
import common.Messages;

import alveVio.Document;
import alveVio.dialogs.ExportBankSelector;
import aldeNix.export.HtmlFileFilter;

import model.performance.OperatorItem;
import model.voice.Block;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

/**
 * The HtmlExporter class is used to export the voice or performance data in a Document to HTML.
 */
public class HtmlExporter {

    /** The output file path to write the HTML data to. */
    private String outputPath = null;

    /** The output file stream handle. */
    private FileOutputStream outputStream = null;

    /** The print stream for the output file stream. */
    private PrintStream printStream = null;

    /** The selector used to choose which banks are exported. */
    private ExportBankSelector htmlIndex;

    /** Whether or not bank 1 is to be exported to HTML. */
    private boolean bank1Enabled = false;

    /** Whether or not bank 2 is to be exported to HTML. */
    private boolean bank2Enabled = false;

    /** Whether or not performances are to be exported to HTML. */
    private boolean performancesEnabled = false;

    /**
     * Initialises a new instance of this class.
     */
    public HtmlExporter() { }

    /**
     * Exports the specified document into an HTML file on disk.
     *
     * @param frame The JFrame to use with the JFileChooser.
     * @param document Document to export voice data from.
     * @param sourceFile File from where the user data was loaded.
     * @param startDirectory Directory to start browsing at.
     */
    public final void exportHtml(final JFrame frame, final Document document, final File sourceFile, final File startDirectory) {
        assert frame != null;
        assert document != null;
        assert sourceFile != null;
        assert startDirectory != null;

        // Determine which banks need to be included within the exported file.
        htmlIndex = new ExportBankSelector(document);

        // Counts the filled banks so the selector dialog appears only when there is more than one
        // to choose from.
        int numBanksFilled = 0;
        if (document.hasFirstBank()) {
            numBanksFilled++;
        }
        if (document.hasSecondBank()) {
            numBanksFilled++;
        }
        if (document.hasOperators()) {
            numBanksFilled++;
        }

        if (numBanksFilled > 1) {
            htmlIndex.showDialog(frame, "HTML");
            // Cancelling returns before the file chooser opens, so nothing is written and the
            // enabled flags keep their earlier values.
            if (htmlIndex.wasCancelled()) {
                return;
            }
            bank1Enabled = htmlIndex.isBank1Selected();
            bank2Enabled = htmlIndex.isBank2Selected();
            performancesEnabled = htmlIndex.isPerformancesSelected();
        } else {
            // With one bank or none, the flags mirror the document. With none, the page still gets
            // written with just its header, index heading and footer.
            bank1Enabled = document.hasFirstBank();
            bank2Enabled = document.hasSecondBank();
            performancesEnabled = document.hasOperators();
        }

        boolean saveOk = false;

        final JFileChooser fileChooser = new JFileChooser();
        fileChooser.addChoosableFileFilter(new HtmlFileFilter());
        fileChooser.setDialogTitle("Select Output HTML File");
        if (startDirectory != null) {
            fileChooser.setCurrentDirectory(startDirectory);
        }

        // Chop off the extension from the old file and tack on the default extension.
        outputPath = sourceFile.getName();
        int dotIndex;
        // The name is cut at its last dot, so "bank.syx" becomes "bank.html". A name with no dot
        // gets ".html" appended.
        if ((dotIndex = outputPath.lastIndexOf('.')) != -1) {
            outputPath = outputPath.substring(0, dotIndex) + ".html";
        } else {
            outputPath = outputPath + ".html";
        }

        // Set the default file.
        File defaultFile = new File(outputPath);
        fileChooser.setSelectedFile(defaultFile);

        int fileRetCode = fileChooser.showSaveDialog(frame);

        if (fileRetCode == JFileChooser.APPROVE_OPTION) {
            File newFile = fileChooser.getSelectedFile();
            outputPath = newFile.getAbsolutePath();

            // Both ".htm" and ".html" are accepted. Any other name gets ".htm" rather than the
            // ".html" used for the default, so "list" becomes "list.htm". The check is
            // case-sensitive.
            if ((!outputPath.endsWith(".htm")) && (!outputPath.endsWith(".html"))) {
                outputPath = outputPath + ".htm";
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

            File originalFile = sourceFile;
            assert originalFile != null;

            printStream.println("<HTML>");
            printStream.println("<HEAD>");
            printStream.println("  <TITLE>DX File Listing</TITLE>");
            printStream.println("</HEAD>");
            printStream.println("<BODY>");
            // The heading shows the absolute path of the source file, not of the output file.
            printStream.println("<H1>DX Synthesiser Listing of \"" + originalFile.getAbsolutePath() + "\"</H1>");
            printStream.println("<P><SMALL><I>HTML Listing created by <B>" + Messages.getProductName() + "</B>; "
                    + "the Java DX7/DX7II librarian brought to you by ");
            printStream.println("<A HREF=\"http://www.synthtools.example\"><B>SynthTools</B></A></I></SMALL>");
            printStream.println("<P><HR><P>");
            printStream.println("<H2><B>Index</B></H2><P><P>");

            // Add links to each bank index/contents.
            if (bank1Enabled || bank2Enabled) {
                // The VOICES and PERFORMANCES link targets must match the A NAME anchors written
                // by writeVoiceIndex and writePerformanceIndex.
                printStream.println("<LI><A HREF=\"#VOICES\">Voices </A>");
            }
            if (performancesEnabled) {
                printStream.println("<LI><A HREF=\"#PERFORMANCES\">Performances </A>");
            }

            printStream.println("</UL><P><HR><P>");

            // First add the voices, if any are enabled.
            if (bank1Enabled || bank2Enabled) {
                // Voices go before performances, in the same order as the index links above.
                writeVoiceIndex(document);
            }

            // Then add the performances, if any are enabled.
            if (performancesEnabled) {
                writePerformanceIndex(document);
            }

            printStream.println("<SMALL><I>HTML Listing created by <B>" + Messages.getProductName() + "</B>; "
                    + "the Java DX7/DX7II librarian brought to you by ");
            printStream.println("<A HREF=\"http://www.synthtools.example\"><B>SynthTools</B></A></I></SMALL>");
            printStream.println("</BODY>");
            printStream.println("</HTML>");

            printStream.close();
        }
    }

    /**
     * Writes all performances to an HTML index.
     *
     * @param document Document to export performance data from.
     */
    private void writePerformanceIndex(final Document document) {
        assert document != null;

        printStream.println("<CAPTION ALIGN=LEFT><A NAME=\"PERFORMANCES\"><B>Performance Index/Overview</B></A></CAPTION><P>");
        printStream.println("<TABLE BORDER=1 BGCOLOR=#E0E0E0 BORDERCOLORLIGHT=black BORDERCOLORDARK=white CELLSPACING=3 CELLPADDING=6>");
        printStream.print("<TR>");
        printStream.print("<TD><B> Number </B></TD>");
        printStream.print("<TD><B> Category </B></TD>");
        printStream.print("<TD><B> Name </B></TD>");
        printStream.println("</TR>");

        // Writes one row per entry, however many the performance bank holds. The Category column
        // is always "--".
        for (int z = 0; z < document.getOperators().size(); z++) {
            OperatorItem opItem = document.getOperators().getOperator(z);
            printStream.print("<TR>");
            printStream.print("<TD>" + opItem.getNumberText() + "</TD>");
            printStream.print("<TD> -- </TD>");
            printStream.print("<TD>" + MidiNameExporter.escapeXml(opItem.getName()) + "</TD>");
            printStream.println("</TR>");
        }

        printStream.println("</TABLE>");
        printStream.println("<P><HR><P>");
    }

    /**
     * Writes the enabled voices to an HTML index.
     *
     * @param document Document to export voice data from.
     */
    private void writeVoiceIndex(final Document document) {
        assert document != null;

        printStream.println("<CAPTION ALIGN=LEFT><A NAME=\"VOICES\"><B>Voice Index/Overview</B></A></CAPTION><P>");
        printStream.println("<TABLE BORDER=1 BGCOLOR=#E0E0E0 BORDERCOLORLIGHT=black BORDERCOLORDARK=white CELLSPACING=3 CELLPADDING=6>");
        printStream.print("<TR>");
        printStream.print("<TD><B> Number </B></TD>");
        printStream.print("<TD><B> Category </B></TD>");
        printStream.print("<TD><B> Name </B></TD>");
        printStream.println("</TR>");

        // The range follows the flags, which may come from the selector rather than the document.
        // Bank 1 is indices 0-31 and bank 2 is 32-63, so bank 2 alone lists 32..63.
        int startIndex = 0;
        int endIndex = 64;
        if (!bank1Enabled) {
            startIndex = 32;
        }
        if (!bank2Enabled) {
            endIndex = 32;
        }

        // Number text and names are written into the cells exactly as the blocks return them.
        for (int z = startIndex; z < endIndex; z++) {
            Block block = document.getBank().getBlock(z);
            printStream.print("<TR>");
            printStream.print("<TD>" + block.getNumberText() + "</TD>");
            printStream.print("<TD> -- </TD>");
            printStream.print("<TD>" + MidiNameExporter.escapeXml(block.getName()) + "</TD>");
            printStream.println("</TR>");
        }

        printStream.println("</TABLE>");
        printStream.println("<P><HR><P>");
    }
}
