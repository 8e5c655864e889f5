/*
 * Writes patch-name lists in a bracketed Cubase patch-script text format. exportPatchScript covers
 * a single file: it opens a user-chosen .txt file, then writes the header, voices and performances
 * at group level 1, and the end marker. exportMasterList hands a multi-file list to
 * MasterListTask, which uses the same package-visible stream and write methods. Every write method
 * prints to out, so one of the two entry points must open it first. Patch lines have the form
 * "[pN, number, bank] name", with the number right-aligned to three characters.
 */
package aldeNix.export;

import common.ErrorLog;
import common.Messages;
import common.ReferenceList;

import aldeNix.Fs1rSynth;

import app.performance.Performance;
import app.preset.PresetPerformances;
import app.preset.PresetVoices;
import app.voice.Voice;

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

public class PatchListExporter {

    private String     outputFileName = null;
    /**
     * These two fields are package-visible so that MasterListTask can open them and reuse the
     * write methods.
     */
    FileOutputStream outputStream = null;
    PrintStream      out = null;
    /**
     * Eleven labels; writePresetVoices uses all of them, while writePresetPerformances uses only
     * the first three.
     */
    private String[] bankNames = {"PA","PB","PC","PD","PE","PF","PG","PH","PI","PJ","PK"};

    public final void exportPatchScript(JFrame frame, Fs1rSynth synth, File currentFile, File currentDirectory)
    {
        assert frame != null;
        assert synth != null;
        assert currentFile != null;
        assert currentDirectory != null;

        boolean saveOk;
        int dotIndex;
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.addChoosableFileFilter(new PatchScriptFileFilter());
        fileChooser.setDialogTitle("Select Output Cubase Patch Script File");
        if (currentDirectory != null)
            {
                fileChooser.setCurrentDirectory(currentDirectory);
            }
            outputFileName = currentFile.getName();
            if ((dotIndex = outputFileName.lastIndexOf('.')) != -1)
            {
                outputFileName = outputFileName.substring(0, dotIndex) + ".txt";
            } else
            {
                outputFileName = outputFileName + ".txt";
            }
            fileChooser.setSelectedFile(new File(outputFileName));
            saveOk = false;
            // Cancelling the dialog writes nothing.
            if (fileChooser.showSaveDialog(frame) == JFileChooser.APPROVE_OPTION)
            {
                outputFileName = fileChooser.getSelectedFile().getAbsolutePath();

                // Any other ending is kept and ".txt" is added after it: "list" becomes
                // "list.txt", and "list.htm" becomes "list.htm.txt".
                if (!outputFileName.endsWith(".txt"))
                {
                    outputFileName += ".txt";
                }
                saveOk = true;
            }
            if (saveOk)
            {
                try
                {
                    outputStream = new FileOutputStream(outputFileName);
                    out = new PrintStream(outputStream);
                }
                catch(IOException exception)
                {
                    ErrorLog.report("Application Error", exception);
                    return;
                }
                // Order matters: the header opens the patch-name definitions, the group blocks
                // follow, and writeEnd must come last before closing.
                writeHeader(currentFile.getName());
                if (synth.hasVoices()) writeVoices(synth, 1);
                if (synth.hasPerformances()) writePerformances(synth, 1);
                writeEnd();
                out.close();
            }
    }

    /**
     * Closing marker of the script; it is written after all group and patch lines.
     */
    final void writeEnd()
    {
        out.println();
        out.println("[end]");
    }

    /**
     * The given name appears in both the device and script name lines. The block ends with the
     * define and mode lines, after which group and patch lines are expected.
     */
    final void writeHeader(String filename)
    {
        out.println("[cubase parse file]");
        out.println("[parser version 0001]");
        out.println();

        // The creator lines are fixed text, not derived from any input.
        out.println("[creators first name]Jane");
        out.println("[creators last name]Doe");

        out.println("[device manufacturer]Yamaha");
        out.println("[device name]FS1R - " + filename);
        out.println("[script name]FS1R - " + filename);
        out.println("[script version]version 1.00");
        out.println();
        out.println("[define patchnames]");
        out.println("[mode] Yamaha FS1R Patches");
    }

    public final void exportMasterList(Component frame, String fileDirectory, boolean presetData)
    {
        Vector references = ReferenceList.getReferences();
        // The monitor's maximum equals the reference count, which matches the per-file
        // setProgress(i) calls in the task.
        ProgressMonitor monitor = new ProgressMonitor(frame, "Writing Data to the FS1R Master Patch List. Please Wait ...", "", 0, references.size());
        try
        {
            monitor.setProgress(0);
            // Both delays are zero, so the progress dialog can appear at once instead of waiting
            // to estimate duration.
            monitor.setMillisToDecideToPopup(0);
            monitor.setMillisToPopup(0);
            MasterListTask task = new MasterListTask(this, frame, fileDirectory, presetData, monitor, references, frame);
            // This catch covers only setup and starting. Errors raised while writing are caught
            // inside MasterListTask.doWork.
            task.start();
        }
        catch(Exception exception)
        {
            ErrorLog.report("Application Error", exception);
            JOptionPane.showMessageDialog(frame, exception.getMessage(), Messages.getProductName() + " Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Writes a group heading at level bankOffset, followed by one patch line per performance at
     * level bankOffset+1. For example, bankOffset 1 gives "[g1] Performances" and then lines like
     * "[p2,  42, 8128] name".
     */
    final void writePerformances(Fs1rSynth synth, int bankOffset)
    {
        out.println();
        out.println("[g" + bankOffset + "] Performances");
        for (int perf = 0; perf < synth.getPerformances().size(); perf++)
        {
            Performance performance = synth.getPerformances().getPerformance(perf);
            assert performance != null;
            int patchNumber = performance.getPatchNumber();
            StringBuffer buffer = new StringBuffer(50);
            // The two checks stack to give three-character alignment: 5 gets two spaces ("  5"),
            // 42 gets one (" 42"), and 120 gets none.
            if (patchNumber < 10)
            {
                buffer.append(" ");
            }
            if (patchNumber < 100)
            {
                buffer.append(" ");
            }
            buffer.append(patchNumber);
            out.println("[p" + (bankOffset + 1) + ", " + buffer + ", 8128] " + performance.getName());
        }
    }

    /**
     * Writes three preset banks of 128 lines each, all at patch level p3 under g2 bank headings,
     * with names and categories taken from PresetPerformances.
     */
    final void writePresetPerformances()
    {
        out.println("[g1] Preset Performances");
        for (int bankIndex = 0; bankIndex < 3; bankIndex++)
        {
            out.println("[g2] Preset Performance Bank " + bankNames[bankIndex]);
            for (int patchNumber = 0; patchNumber < 128; patchNumber++)
            {
                // The bank value rises by one per bank, so bank index 0 gives 8129 and index 2
                // gives 8131.
                Integer bankSelect = bankIndex + 8129;
                StringBuffer buffer = new StringBuffer(50);
                if (patchNumber < 10)
                {
                    buffer.append(" ");
                }
                if (patchNumber < 100)
                {
                    buffer.append(" ");
                }
                buffer.append(patchNumber);
                // The entry text is category, colon, name, looked up with a fixed first argument
                // and a bank argument of bankIndex+65.
                out.println("[p3, " + buffer + ", " + bankSelect + "] " + PresetPerformances.getCategory(63, bankIndex + 65, patchNumber) + ":" + PresetPerformances.getName(63, bankIndex + 65, patchNumber));
            }
        }
    }

    /**
     * Writes all eleven preset voice banks, with the same 128-line, p3 layout used for preset
     * performances.
     */
    final void writePresetVoices()
    {
        out.println("[g1] Preset Voices");
        for (int bankIndex = 0; bankIndex < 11; bankIndex++)
        {
            out.println("[g2] Preset Voice Bank " + bankNames[bankIndex]);

            for (int patchNumber = 0; patchNumber < 128; patchNumber++)
            {
                // The bank value rises by one per bank, so bank PA gives 8065 and bank PK (index
                // 10) gives 8075.
                Integer bankSelect = bankIndex + 8065;
                StringBuffer buffer = new StringBuffer(50);
                if (patchNumber < 10)
                {
                    buffer.append(" ");
                }
                if (patchNumber < 100)
                {
                    buffer.append(" ");
                }
                buffer.append(patchNumber);
                // The lookup uses bankIndex+2 as its bank argument, with the same fixed first
                // argument as the performance lookup.
                out.println("[p3, " + buffer + ", " + bankSelect + "] " + PresetVoices.getCategory(63, bankIndex + 2, patchNumber) + ":" + PresetVoices.getName(63, bankIndex + 2, patchNumber));
            }
        }
    }

    /**
     * Always writes 128 voice lines, one per index. The printed number comes from each voice's
     * getPatchNumber, not from the loop index.
     */
    final void writeVoices(Fs1rSynth synth, int bankNumber)
    {
        out.println();
        out.println("[g" + bankNumber + "] Voices");
        for (int patchNumber = 0; patchNumber < 128; patchNumber++)
        {
            Voice voice = synth.getVoices().getVoice(patchNumber);
            assert voice != null;
            int number = voice.getPatchNumber();
            StringBuffer buffer = new StringBuffer(50);
            if (number < 10)
            {
                buffer.append(" ");
            }
            if (number < 100)
            {
                buffer.append(" ");
            }
            buffer.append(number);
            out.println("[p" + (bankNumber + 1) + ", " + buffer + ", 8064] " + voice.getName());
        }
    }
};
