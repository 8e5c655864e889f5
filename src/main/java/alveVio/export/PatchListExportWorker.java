package alveVio.export;

import common.BackgroundTask;

import java.awt.Component;
import java.util.Vector;

import javax.swing.ProgressMonitor;

/**
 * Writes the master patch list of the open documents off the event thread.
 */
public class PatchListExportWorker extends BackgroundTask {

    private final CubasePatchExporter exporter;
    private final String tempFilePath;
    private final Vector documents;
    private final ProgressMonitor progress;
    private final Component dialogParent;

    public PatchListExportWorker(final CubasePatchExporter exporter, final Component component, final String tempFilePath,
            final Vector documents, final ProgressMonitor progress, final Component dialogParent) {
        super(component);
        this.exporter = exporter;
        this.tempFilePath = tempFilePath;
        this.documents = documents;
        this.progress = progress;
        this.dialogParent = dialogParent;
    }

    @Override
    public void doWork() {
        throw new UnsupportedOperationException("issue 3");
    }
}
