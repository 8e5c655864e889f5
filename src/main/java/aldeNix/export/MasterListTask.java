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

/**
 * Background job that writes the master patch list through the exporter's out stream and write
 * methods.
 */
final class MasterListTask extends BackgroundTask
{

    private String folder;
    private boolean exportPresets;
    private ProgressMonitor monitor;
    private Vector references;
    private Component parent;
    private PatchListExporter exporter;

    MasterListTask(PatchListExporter exporter1, Component frame, String s, boolean flag, ProgressMonitor progressmonitor, Vector vector, Component component)
    {
        super(frame);
        exporter = exporter1;
        folder = s;
        exportPresets = flag;
        monitor = progressmonitor;
        references = vector;
        parent = component;
    }

    @Override
    public final void doWork()
    {
        // Fixed output name in the given folder; an existing file of that name is overwritten.
        File file = new File(folder, "FS1R Cubase Master Patch List.txt");
        try
        {
            exporter.outputStream = new FileOutputStream(file);
            exporter.out = new PrintStream(exporter.outputStream);
        }
        catch (Exception exception)
        {
            ErrorLog.report("Application Error", exception);
            monitor.close();
            return;
        }
        exporter.writeHeader("Master Patch List");
        // Preset banks, when requested, precede the user files.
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
            File file1 = new File(reference.getFile());
            // Set before each file loads, so progress counts files begun.
            monitor.setProgress(i);
            monitor.setNote(file1.getName());
            try
            {
                Fs1rSynth synth = new Fs1rSynth(file1, Fs1rSynth.detectFormat(file1));
                synth.loadFromFile(parent, true);
                exporter.out.println();
                exporter.out.println("[g1] " + file1.getName());
                if (synth.hasVoices()) exporter.writeVoices(synth, 2);
                if (synth.hasPerformances()) exporter.writePerformances(synth, 2);
            }
            catch (Exception exception1)
            {
                // A file that fails is reported and the loop moves on. Any lines already written
                // for it stay.
                ErrorLog.report("Application Error", exception1);
            }
            // Checked after each file, so the current file completes.
            if (monitor.isCanceled())
            {
                break;
            }
        }

        // Also reached after a cancel, so a cancelled list still gets [end].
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
