package alveVio.export;

import common.ErrorLog;
import common.Messages;

import alveVio.Document;

import model.performance.OperatorItem;
import model.voice.Block;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

/**
 * The MidiNameExporter class is an XML exporter used to export data from a document to an XML
 * file in the MIDINameDocument format.
 */
public class MidiNameExporter {

    /** The output file path to write the XML data to. */
    private String outputPath = null;

    /** The output file stream handle. */
    private FileOutputStream outputStream = null;

    /** The print stream for the output file stream. */
    private PrintStream printStream = null;

    /**
     * Initialises a new instance of this class.
     */
    public MidiNameExporter() { }

    /**
     * Exports the specified document into a MIDNAME (XML format) file on disk.
     *
     * @param frame The JFrame to use with the JFileChooser.
     * @param document Document to export voice data from.
     * @param sourceFile File from where the user data was loaded.
     * @param startDirectory Directory to start browsing at.
     */
    public final void exportMidnam(final JFrame frame, final Document document, final File sourceFile, final File startDirectory) {
        assert frame != null;
        assert document != null;
        assert sourceFile != null;
        assert startDirectory != null;

        boolean saveOk = false;

        final JFileChooser fileChooser = new JFileChooser();
        fileChooser.addChoosableFileFilter(new MidnamFileFilter());
        fileChooser.setDialogTitle("Select Output ProTools File");
        if (startDirectory != null) {
            fileChooser.setCurrentDirectory(startDirectory);
        }

        // Chop off the extension from the old file and tack on the default extension.
        outputPath = sourceFile.getName();
        int dotIndex;
        // The name is cut at its last dot, so "bank.syx" becomes "bank.midnam". A name with no dot
        // gets the suffix appended.
        if ((dotIndex = outputPath.lastIndexOf('.')) != -1) {
            outputPath = outputPath.substring(0, dotIndex) + ".midnam";
        } else {
            outputPath = outputPath + ".midnam";
        }

        // Set the default file.
        File defaultFile = new File(outputPath);
        fileChooser.setSelectedFile(defaultFile);

        int fileRetCode = fileChooser.showSaveDialog(frame);

        if (fileRetCode == JFileChooser.APPROVE_OPTION) {
            File newFile = fileChooser.getSelectedFile();
            outputPath = newFile.getAbsolutePath();

            // The suffix check is case-sensitive, so "set.MIDNAM" is saved as "set.MIDNAM.midnam".
            if (!outputPath.endsWith(".midnam")) {
                outputPath = outputPath + ".midnam";
            }

            saveOk = true;
        }

        if (saveOk) {
            try {
                outputStream = new FileOutputStream(outputPath);
                printStream = new PrintStream(outputStream, false, "UTF-8");
            } catch (IOException e) {
                ErrorLog.report("Application Error", e);
                return;
            }

            // Write the contents of the document to the print stream.
            printStream.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            // The DOCTYPE line names the MIDINameDocument DTD, version 0.7. Its public identifier
            // and system path are written verbatim.
            printStream.println("<!DOCTYPE MIDINameDocument PUBLIC "
                    + "\"-//MIDI Manufacturers Association//DTD MIDINameDocument 0.7//EN\" "
                    + "\"http://www.sonosphere.com/dtds/MIDINameDocument.dtd\">");
            printStream.println();
            printStream.println("<MIDINameDocument>");
            printStream.println("  <Author>" + Messages.getProductName() + "</Author>");
            printStream.println("  <MasterDeviceNames>");
            printStream.println("    <Manufacturer>" + "Yamaha" + "</Manufacturer>");
            printStream.println("    <Model>" + "DX7" + "</Model>");
            // The device mode is written with an empty name.
            printStream.println("    <CustomDeviceMode Name=\"\">");
            printStream.println("      <ChannelNameSetAssignments>");
            // All sixteen MIDI channels are assigned the name set "Voices". That name must match
            // the ChannelNameSet Name written below, or the assignments point at nothing.
            printStream.println("        <ChannelNameSetAssign Channel=\"1\" NameSet=\"Voices\" />");
            printStream.println("        <ChannelNameSetAssign Channel=\"2\" NameSet=\"Voices\" />");
            printStream.println("        <ChannelNameSetAssign Channel=\"3\" NameSet=\"Voices\" />");
            printStream.println("        <ChannelNameSetAssign Channel=\"4\" NameSet=\"Voices\" />");
            printStream.println("        <ChannelNameSetAssign Channel=\"5\" NameSet=\"Voices\" />");
            printStream.println("        <ChannelNameSetAssign Channel=\"6\" NameSet=\"Voices\" />");
            printStream.println("        <ChannelNameSetAssign Channel=\"7\" NameSet=\"Voices\" />");
            printStream.println("        <ChannelNameSetAssign Channel=\"8\" NameSet=\"Voices\" />");
            printStream.println("        <ChannelNameSetAssign Channel=\"9\" NameSet=\"Voices\" />");
            printStream.println("        <ChannelNameSetAssign Channel=\"10\" NameSet=\"Voices\" />");
            printStream.println("        <ChannelNameSetAssign Channel=\"11\" NameSet=\"Voices\" />");
            printStream.println("        <ChannelNameSetAssign Channel=\"12\" NameSet=\"Voices\" />");
            printStream.println("        <ChannelNameSetAssign Channel=\"13\" NameSet=\"Voices\" />");
            printStream.println("        <ChannelNameSetAssign Channel=\"14\" NameSet=\"Voices\" />");
            printStream.println("        <ChannelNameSetAssign Channel=\"15\" NameSet=\"Voices\" />");
            printStream.println("        <ChannelNameSetAssign Channel=\"16\" NameSet=\"Voices\" />");
            printStream.println("      </ChannelNameSetAssignments>");
            printStream.println("    </CustomDeviceMode>");
            printStream.println("    <ChannelNameSet Name=\"Voices\">");
            printStream.println("      <AvailableForChannels>");
            // Every channel is declared available to the single name set.
            printStream.println("        <AvailableChannel Channel=\"1\" Available=\"true\" />");
            printStream.println("        <AvailableChannel Channel=\"2\" Available=\"true\" />");
            printStream.println("        <AvailableChannel Channel=\"3\" Available=\"true\" />");
            printStream.println("        <AvailableChannel Channel=\"4\" Available=\"true\" />");
            printStream.println("        <AvailableChannel Channel=\"5\" Available=\"true\" />");
            printStream.println("        <AvailableChannel Channel=\"6\" Available=\"true\" />");
            printStream.println("        <AvailableChannel Channel=\"7\" Available=\"true\" />");
            printStream.println("        <AvailableChannel Channel=\"8\" Available=\"true\" />");
            printStream.println("        <AvailableChannel Channel=\"9\" Available=\"true\" />");
            printStream.println("        <AvailableChannel Channel=\"10\" Available=\"true\" />");
            printStream.println("        <AvailableChannel Channel=\"11\" Available=\"true\" />");
            printStream.println("        <AvailableChannel Channel=\"12\" Available=\"true\" />");
            printStream.println("        <AvailableChannel Channel=\"13\" Available=\"true\" />");
            printStream.println("        <AvailableChannel Channel=\"14\" Available=\"true\" />");
            printStream.println("        <AvailableChannel Channel=\"15\" Available=\"true\" />");
            printStream.println("        <AvailableChannel Channel=\"16\" Available=\"true\" />");
            printStream.println("      </AvailableForChannels>");

            // Write the voices and performances, if the banks are enabled within the document.
            if (document.hasFirstBank() || document.hasSecondBank()) {
                writeVoiceBank(document);
            }
            if (document.hasOperators()) {
                writePerformanceBank(document);
            }

            // These closing tags mirror, in reverse order, the openings written before the banks.
            printStream.println("    </ChannelNameSet>");
            printStream.println("  </MasterDeviceNames>");
            printStream.println("</MIDINameDocument>");

            printStream.close();
        }
    }

    /**
     * Writes performance content to the current print stream.
     *
     * @param document Document to export performance data from.
     */
    private void writePerformanceBank(final Document document) {
        assert document != null;

        printStream.println("      <PatchBank Name=\"Performances\" ROM=\"false\">");
        printStream.println("        <PatchNameList>");

        // Exactly 32 performances are read whatever the bank's size, so the bank must hold at
        // least 32 entries. ProgramChange runs 0..31.
        for (int i = 0; i < 32; i++) {
            final int tempIndex = i;
            assert document != null;
            assert (tempIndex >= 0) && (tempIndex < 32);

            OperatorItem orig = document.getOperators().getOperator(tempIndex);

            printStream.println("          <Patch Number=\"" + orig.getNumberText() + "\" Name=\""
                    + escapeXml(orig.getName()) + "\" ProgramChange=\""
                    + Integer.valueOf(tempIndex) + "\" />");
        }

        printStream.println("        </PatchNameList>");
        printStream.println("      </PatchBank>");
    }

    /**
     * Writes voice content to the current print stream.
     *
     * @param document Document to export voice data from.
     */
    private void writeVoiceBank(final Document document) {
        assert document != null;

        // Bank 1 is indices 0-31 and bank 2 is 32-63. A missing bank narrows the range, and
        // endIndex is exclusive.
        int startIndex = 0;
        int endIndex = 64;
        if (!document.hasFirstBank()) {
            startIndex = 32;
        }
        if (!document.hasSecondBank()) {
            endIndex = 32;
        }

        printStream.println("      <PatchBank Name=\"Voices\" ROM=\"false\">");
        printStream.println("        <PatchNameList>");

        for (int i = startIndex; i < endIndex; i++) {
            final int tempIndex = i;
            assert document != null;
            assert (tempIndex >= 0) && (tempIndex < 64);

            Block orig = document.getBank().getBlock(tempIndex);

            // ProgramChange is the absolute voice index. With only bank 2 present, the first patch
            // is 32. With both banks, values run 0..63.
            printStream.println("          <Patch Number=\"" + orig.getNumberText() + "\" Name=\""
                    + escapeXml(orig.getName()) + "\" ProgramChange=\""
                    + Integer.valueOf(tempIndex) + "\" />");
        }

        printStream.println("        </PatchNameList>");
        printStream.println("      </PatchBank>");
    }

    /**
     * Escapes any illegal characters that are unable to exist within an XML file.
     *
     * @param inputString The string to escape.
     */
    public static String escapeXml(final String inputString) {
        // The input must not be null. An empty string returns an empty string.
        assert inputString != null;

        // 50 is only the starting capacity. Longer names make the buffer grow.
        final StringBuffer buf = new StringBuffer(50);

        for (int i = 0; i < inputString.length(); i++) {
            char ch;
            // Each character is mapped once, so "<a&b>" becomes "&lt;a&amp;b&gt;". Text that is
            // already escaped is escaped again, so "&amp;" becomes "&amp;amp;".
            if ((ch = inputString.charAt(i)) == '<') {
                buf.append("&lt;");
            } else if (ch == '>') {
                buf.append("&gt;");
            } else if (ch == '&') {
                buf.append("&amp;");
            } else if (ch == '\'') {
                // Both quote kinds are escaped, so the result fits in either a single- or a
                // double-quoted attribute.
                buf.append("&apos;");
            } else if (ch == '"') {
                buf.append("&quot;");
            } else {
                buf.append(ch);
            }
        }

        return buf.toString();
    }
}
