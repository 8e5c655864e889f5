package aldeNix.dataImport;

import aldeNix.AldeNix;

import java.util.Map;

import javax.swing.JOptionPane;

import org.netbeans.spi.wizard.WizardPage.WizardResultProducer;

//############################################################
/**
 * Produce the result data from the wizard
 * May be invoked off the ui thread
 */
final class Fs1rBatchImportProducer implements WizardResultProducer {

    /**
     * These are handed on to the result unchanged. The result reads the settings from the map when
     * start() runs.
     */
    private Fs1rBatchImportWizard owner;
    private AldeNix factory;

    public Fs1rBatchImportProducer(
            Fs1rBatchImportWizard wizard,
            AldeNix factory) {
        owner = wizard;
        this.factory = factory;
    }

    //----------------------------------------------------------------------------------
    /* (non-Javadoc)
     * @see org.netbeans.spi.wizard.WizardPage.WizardResultProducer#finish(java.util.Map)
     */
    public Object finish(Map wizardData) {
        // The deferred result performs the import on a background thread
        return new Fs1rBatchImportResult(owner, factory);
    }

    //----------------------------------------------------------------------------------
    /* (non-Javadoc)
     * @see org.netbeans.spi.wizard.WizardPage.WizardResultProducer#cancel(java.util.Map)
     */
    public boolean cancel(Map settings) {
        // A null parent centres the dialog on screen. Yes returns 0, which equals OK_OPTION, so
        // only Yes cancels the wizard. No, Cancel or closing the dialog keep it open.
        boolean ok = JOptionPane.showConfirmDialog(null, "Are you sure?") == JOptionPane.OK_OPTION;
        return ok;
    }
}
//############################################################
