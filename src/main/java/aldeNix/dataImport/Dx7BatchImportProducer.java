package aldeNix.dataImport;

import java.awt.Component;
import java.util.Map;

import javax.swing.JOptionPane;

import org.netbeans.spi.wizard.WizardPage.WizardResultProducer;

//############################################################
/**
 * Produce the result data from the wizard
 * May be invoked off the ui thread
 */
final class Dx7BatchImportProducer implements WizardResultProducer
{
	/**
	 * This is handed on to the result unchanged. The wizard data map is not used here, because the
	 * result reads the settings in start().
	 */
	private Dx7BatchImportWizard owner;
	private Component parent;
	
	public Dx7BatchImportProducer(Dx7BatchImportWizard wizard, Component parent)
	{
		owner = wizard;
		this.parent = parent;
	}

	//----------------------------------------------------------------------------------
	/* (non-Javadoc)
	 * @see org.netbeans.spi.wizard.WizardPage.WizardResultProducer#finish(java.util.Map)
	 */
	public Object finish(Map wizardData) 
	{
		// The deferred result performs the import on a background thread
		return new Dx7BatchImportResult(owner, parent);
	}

	//----------------------------------------------------------------------------------
	/* (non-Javadoc)
	 * @see org.netbeans.spi.wizard.WizardPage.WizardResultProducer#cancel(java.util.Map)
	 */
	public boolean cancel(Map settings) 
	{
		// A null parent centres the dialog on screen. Yes returns 0, which equals OK_OPTION, so
		// only Yes cancels. No, Cancel or closing the dialog keep the wizard open.
		boolean ok = JOptionPane.showConfirmDialog (null, "Are you sure?") == JOptionPane.OK_OPTION;
		return ok;
	}
}
//############################################################
