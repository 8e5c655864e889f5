/*
 * Builds one master patch list covering every file in the reference list, written as a background
 * task into a chosen folder. doWork opens the file directly into the exporter's shared outStream
 * and out fields, then reuses the exporter's write methods, so every line goes through that
 * exporter. Optional preset banks come first, then one level-1 group per reference file holding
 * its voices and performances. The progress monitor advances once per file and shows that file's
 * name. A file that fails to load is reported and skipped, and cancelling stops after the current
 * file. In both cases the list is still ended and closed.
 */
package aldeNix.export;

import common.BackgroundTask;
import common.ErrorLog;
import common.Reference;

import aldeNix.Fs1rSynth;

import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Vector;

import javax.swing.ProgressMonitor;

final class MasterListTask extends BackgroundTask
{

    private String folder;
    private boolean exportPresets;
    private ProgressMonitor monitor;
    private Vector references;
    private Component parent;
    private PatchListExporter exporter;

    /**
     * Both frame and parent are received; frame goes to the superclass, and parent is passed to
     * each synth load.
     */
    MasterListTask(PatchListExporter exporter, Component frame, String folder, boolean exportPresets, ProgressMonitor monitor, Vector references, Component parent)
    {
        super(frame);
        this.exporter = exporter;
        this.folder = folder;
        this.exportPresets = exportPresets;
        this.monitor = monitor;
        this.references = references;
        this.parent = parent;
    }

    @Override
    public final void doWork()
    {
        // The file name is fixed, so each run writes to the same file in the folder.
        File file = new File(folder, "FS1R Cubase Master Patch List.txt");
        try
        {
            // Assigning the exporter's fields points writeHeader, writeVoices and the rest at this
            // file.
            exporter.outputStream = new FileOutputStream(file);
            exporter.out = new PrintStream(exporter.outputStream);
        }
        catch (Exception exception)
        {
            ErrorLog.report("Application Error", exception);
            // On open failure the monitor is closed here, because the normal close at the end is
            // skipped by the return.
            monitor.close();
            return;
        }
        exporter.writeHeader("Master Patch List");
        if (exportPresets)
        {
            monitor.setNote("Exporting Preset Voices");
            exporter.writePresetVoices();
            monitor.setNote("Exporting Preset Performances");
            exporter.writePresetPerformances();
        }
        for (int i = 0; i < references.size(); i++)
        {
            Reference reference = (Reference)references.get(i);
            File inputFile = new File(reference.getFile());
            // Progress i matches the monitor's range of 0 to references.size() set up by
            // exportMasterList.
            monitor.setProgress(i);
            monitor.setNote(inputFile.getName());
            try
            {
                // Each file gets its own synth. The voices and performances are written at group
                // level 2, so their patch lines use p3 under the file's g1 heading.
                Fs1rSynth synth = new Fs1rSynth(inputFile, Fs1rSynth.detectFormat(inputFile));
                synth.loadFromFile(parent, true);
                exporter.out.println();
                exporter.out.println("[g1] " + inputFile.getName());
                if (synth.hasVoices()) exporter.writeVoices(synth, 2);
                if (synth.hasPerformances()) exporter.writePerformances(synth, 2);
            }
            catch (Exception exception)
            {
                ErrorLog.report("Application Error", exception);
            }
            // Cancellation is checked only after a file is done, so a file is never cut off
            // partway.
            if (monitor.isCanceled())
            {
                break;
            }
        }

        // The end marker and close run whether the loop finished or was cancelled, so the file is
        // always properly terminated.
        exporter.writeEnd();
        exporter.out.close();
        if (monitor != null)
        {
            monitor.close();
        }
    }

    @Override
    public final void finished()
    {
    }

}
