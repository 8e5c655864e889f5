/*
 * Writes one patch list for a Vector of Documents as a BackgroundTask. doWork opens the exporter's
 * output stream on the temp path and writes the header. It then writes a group line and the
 * document's own lines for each document, then the footer, and closes both the stream and the
 * monitor. The loop checks the monitor for cancel before each document, so a cancel skips the
 * remaining documents but still writes the footer.
 */
package alveVio.export;

import common.BackgroundTask;
import common.ErrorLog;

import alveVio.Document;

import java.awt.Component;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Vector;

import javax.swing.ProgressMonitor;

/**
 * Writes the master patch list of the open documents off the event thread.
 */
public class PatchListExportWorker extends BackgroundTask {

    private final CubasePatchExporter exporter;
    private final String tempFilePath;
    /**
     * A raw Vector whose elements doWork casts to Document, so any other element type throws
     * ClassCastException.
     */
    private final Vector documents;
    private final ProgressMonitor progress;

    public PatchListExportWorker(final CubasePatchExporter exporter, final Component component, final String tempFilePath,
            final Vector documents, final ProgressMonitor progress, final Component dialogParent) {
        super(component);
        this.exporter = exporter;
        this.tempFilePath = tempFilePath;
        this.documents = documents;
        this.progress = progress;
    }

    /**
     * One group per document, holding its voices and performances as the patch script lists them
     */
    @Override
    public void doWork() {
        // If the temp file cannot be opened, the error is reported, the monitor is closed and
        // nothing is written.
        try {
            exporter.outputStream = new FileOutputStream(tempFilePath);
        } catch (IOException e) {
            ErrorLog.report("Application Error", e);
            progress.close();
            return;
        }
        exporter.printStream = new PrintStream(exporter.outputStream);
        exporter.writeHeader("Master Patch List");
        for (int i = 0; i < documents.size() && !progress.isCanceled(); i++) {
            final Document document = (Document) documents.get(i);
            progress.setProgress(i);
            progress.setNote(document.getName());
            exporter.printStream.println();
            exporter.printStream.println("[g1] " + document.getName());
            exporter.writeDocumentLines(document, 2);
        }
        exporter.writeFooter();
        exporter.printStream.close();
        progress.close();
    }
}
