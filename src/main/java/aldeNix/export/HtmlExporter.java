/*
 * Writes an HTML page listing the voices and performances of the given synth to a file the user
 * picks. exportHtml first shows an options dialog, then a save chooser, then opens the shared out
 * stream and writes the page head and an index of links. For each selected section it calls
 * writeVoiceIndex or writePerformanceIndex, which append tables to that same stream. Those two
 * helpers therefore work only after exportHtml has opened out, and the whole page is finished and
 * closed within one exportHtml call.
 */
package aldeNix.export;

import common.ErrorLog;
import common.Messages;

import aldeNix.dialog.ExportOptionsDialog;
import aldeNix.Fs1rSynth;
import alveVio.export.MidiNameExporter;

import app.voice.Voice;

import app.performance.Performance;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

public class HtmlExporter {

    private String     outputFileName = null;
    private FileOutputStream outputStream = null;
    /**
     * Shared sink for exportHtml and both table writers; it is replaced on every successful
     * export.
     */
    private PrintStream      out = null;
    private ExportOptionsDialog  htmlOptions;
    /**
     * Both flags are copied from the dialog on each export and gate both the index links and the
     * tables, so every link written has a matching anchor.
     */
    private boolean          hasVoices = false;
    private boolean          hasPerformances = false;

    public final void exportHtml(JFrame frame, Fs1rSynth synth, File currentFile, File currentDirectory)
    {
        assert frame != null;
        assert synth != null;
        assert currentFile != null;
        assert currentDirectory != null;

        htmlOptions = new ExportOptionsDialog(synth);
        htmlOptions.show(frame, "HTML");
        // A cancelled options dialog ends the export before any chooser or file is created.
        if (htmlOptions.isCancelled())
        {
            return;
        }

        hasVoices = htmlOptions.isVoicesSelected();
        hasPerformances = htmlOptions.isPerformancesSelected();
        boolean saveOk;
        int dotIndex;
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.addChoosableFileFilter(new HtmlFileFilter());
        fileChooser.setDialogTitle("Select Output HTML File");
        if (currentDirectory != null)
            {
                fileChooser.setCurrentDirectory(currentDirectory);
            }
            outputFileName = currentFile.getName();
            // lastIndexOf finds the last dot, so "bank.syx" becomes "bank.html", "my.bank.syx"
            // becomes "my.bank.html", and "bank" with no dot becomes "bank.html".
            if ((dotIndex = outputFileName.lastIndexOf('.')) != -1)
            {
                outputFileName = outputFileName.substring(0, dotIndex) + ".html";
            } else
            {
                outputFileName = outputFileName + ".html";
            }
            fileChooser.setSelectedFile(new File(outputFileName));
            saveOk = false;
            // Cancelling writes nothing.
            if (fileChooser.showSaveDialog(frame) == JFileChooser.APPROVE_OPTION)
            {
                outputFileName = fileChooser.getSelectedFile().getAbsolutePath();

                // Only names typed without either ending are changed, and they get ".htm" rather
                // than the default ".html": "list" becomes "list.htm", while "list.html" is kept
                // as typed.
                if (!outputFileName.endsWith(".htm") && !outputFileName.endsWith(".html"))
                {
                    outputFileName += ".htm";
                }
                saveOk = true;
            }
            if (saveOk)
            {
                try
                {
                    // If the file cannot be opened, the error is reported and nothing is written.
                    outputStream = new FileOutputStream(outputFileName);
                    out = new PrintStream(outputStream);
                }
                catch(IOException exception)
                {
                    ErrorLog.report("Application Error", exception);
                    return;
                }

                assert currentFile != null;
                    out.println("<HTML>");
                    out.println("<HEAD>");
                    out.println("  <TITLE>FS1R File Listing</TITLE>");
                    out.println("</HEAD>");
                    out.println("<BODY>");
                    // The heading names the source file by absolute path, not the output file.
                    out.println("<H1>FS1R Synthesiser Listing of \"" + currentFile.getAbsolutePath() + "\"</H1>");
                    out.println("<P><SMALL><I>HTML Listing created by <B>" + Messages.getProductName() + "</B>; the Java FS1R librarian brought to you by ");
                    out.println("<A HREF=\"http://www.patchworks.example\"><B>Patchworks</B></A></I></SMALL>");
                    out.println("<P><HR><P>");
                    out.println("<H2><B>Index</B></H2><P><P>");
                    // These links target the VOICES and PERFORMANCES anchors that the table
                    // writers emit in their captions.
                    if (hasVoices)
                    {
                        out.println("<LI><A HREF=\"#VOICES\">Voices </A>");
                    }
                    if (hasPerformances)
                    {
                        out.println("<LI><A HREF=\"#PERFORMANCES\">Performances </A>");
                    }
                    out.println("</UL><P><HR><P>");
                    if (hasVoices)
                    {
                        writeVoiceIndex(synth);
                    }
                    if (hasPerformances)
                    {
                        writePerformanceIndex(synth);
                    }
                    out.println("<SMALL><I>HTML Listing created by <B>" + Messages.getProductName() + "</B>; the Java FS1R librarian brought to you by ");
                    out.println("<A HREF=\"http://www.patchworks.example\"><B>Patchworks</B></A></I></SMALL>");
                    out.println("</BODY>");
                    out.println("</HTML>");
                    // Closing flushes the PrintStream and releases the file; the footer is written
                    // before this, so a closed page always has both credit lines.
                    out.close();
                    return;
            }
    }

    /**
     * Emits one table row per performance in the synth's collection, in index order. The row count
     * follows getPerformances().size(), so an empty collection leaves a header-only table.
     */
    private void writePerformanceIndex(Fs1rSynth synth)
    {
        assert synth != null;

        out.println("<CAPTION ALIGN=LEFT><A NAME=\"PERFORMANCES\"><B>Performance Index/Overview</B></A></CAPTION><P>");

        out.println("<TABLE BORDER=1 BGCOLOR=#E0E0E0 BORDERCOLORLIGHT=black BORDERCOLORDARK=white CELLSPACING=3 CELLPADDING=6>");
        out.print("<TR>");
        out.print("<TD>");
        out.print("<B> Number </B>");
        out.print("</TD>");
        out.print("<TD>");
        out.print("<B> Category </B>");
        out.print("</TD>");
        out.print("<TD>");
        out.print("<B> Name </B>");
        out.print("</TD>");
        out.println("</TR>");
        for (int j = 0; j < synth.getPerformances().size(); j++)
        {
            Performance performance = synth.getPerformances().getPerformance(j);
            out.print("<TR>");
            // Number and category are printed as they are, while the name goes through escapeXml
            // before it reaches the markup.
            out.print("<TD>" + performance.getNumberText() + "</TD>");
            out.print("<TD> " + performance.getCategory() + " </TD>");
            out.print("<TD>" + MidiNameExporter.escapeXml(performance.getName()) + "</TD>");
            out.println("</TR>");
        }

        out.println("</TABLE>");
        out.println("<P><HR><P>");
    }

    /**
     * Emits a table with the same layout as the performance index, but always 128 rows, so
     * getVoice must return a voice for every index from 0 to 127.
     */
    private void writeVoiceIndex(Fs1rSynth synth)
    {
        assert synth != null;

        out.println("<CAPTION ALIGN=LEFT><A NAME=\"VOICES\"><B>Voice Index/Overview</B></A></CAPTION><P>");

        out.println("<TABLE BORDER=1 BGCOLOR=#E0E0E0 BORDERCOLORLIGHT=black BORDERCOLORDARK=white CELLSPACING=3 CELLPADDING=6>");
        out.print("<TR>");
        out.print("<TD>");
        out.print("<B> Number </B>");
        out.print("</TD>");
        out.print("<TD>");
        out.print("<B> Category </B>");
        out.print("</TD>");
        out.print("<TD>");
        out.print("<B> Name </B>");
        out.print("</TD>");
        out.println("</TR>");

        // The bound is fixed rather than taken from the collection size, unlike the performance
        // loop.
        for (int j = 0; j < 128; j++)
        {
            Voice voice = synth.getVoices().getVoice(j);
            out.print("<TR>");
            out.print("<TD>" + voice.getNumberText() + "</TD>");
            out.print("<TD> " + voice.getCategory() + " </TD>");
            out.print("<TD>" + MidiNameExporter.escapeXml(voice.getName()) + "</TD>");
            out.println("</TR>");
        }

        out.println("</TABLE>");
        out.println("<P><HR><P>");
    }
}
