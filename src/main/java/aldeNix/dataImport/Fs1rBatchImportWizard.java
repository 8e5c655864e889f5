package aldeNix.dataImport;

import aldeNix.AldeNix;

import java.awt.Rectangle;

import org.netbeans.api.wizard.WizardDisplayer;
import org.netbeans.spi.wizard.Wizard;
import org.netbeans.spi.wizard.WizardPage;

/**
 * Implements the FS1R library batch import wizard
 */
public class Fs1rBatchImportWizard
{
	/**
	 * Constructor
	 */
	public Fs1rBatchImportWizard()
	{
	}
	
	/**
	 * Shows the two-page wizard (source, then import options) centred over the main window. The
	 * import itself runs later, in the deferred result that the producer returns.
	 */
	public final void showWizard(AldeNix factory)
	{
		Class[] prompts = new Class[] {
				Fs1rLibraryBatchImporterSourceDirectoryPage.class,
				Fs1rLibraryBatchImporterImportOptionsPage.class,
				};
		
		Wizard wizard = WizardPage.createWizard(
				"Batch Import FS1R Files into the Library",
				prompts,
				new Fs1rBatchImportProducer(this, factory));
		
		// Centred over the main window, but not off the screen to the left
		Rectangle rect = new Rectangle(0, 0, 800, 350);
		rect.setLocation(
				Math.max(0, factory.getX() + (factory.getWidth() - rect.width) / 2),
				factory.getY() + (factory.getHeight() - rect.height) / 2);
		
		WizardDisplayer.showWizard(wizard, rect);
	}
}
