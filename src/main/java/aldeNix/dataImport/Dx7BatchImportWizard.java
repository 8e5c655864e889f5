package aldeNix.dataImport;

import java.awt.Rectangle;

import javax.swing.JFrame;

import org.netbeans.api.wizard.WizardDisplayer;
import org.netbeans.modules.wizard.MergeMap;
import org.netbeans.spi.wizard.Wizard;
import org.netbeans.spi.wizard.WizardPage;

/**
 * Implements the DX7 batch import wizard
 */
public class Dx7BatchImportWizard
{
	/**
	 * Constructor
	 */
	public Dx7BatchImportWizard()
	{
	}
	

	/**
	 * Shows the two-page wizard (source, then destination) centred over the parent. The import
	 * itself runs later, in the deferred result that the producer returns.
	 */
	public final void showWizard(JFrame parent)
	{
		/*******************************************************************************
		 * Wizard Prompts List
		 */
		Class[] prompts = new Class[] {
				Dx7BatchImporterSourceDirectoryPage.class,
				Dx7BatchImporterDestinationDirectoryPage.class,
				};
		
		/*******************************************************************************
		 * Wizard Result Producer
		 */
		WizardPage.WizardResultProducer resultProducer = new Dx7BatchImportProducer(
				this,
				parent);
		
		/*******************************************************************************
		 * Wizard Definition
		 */
		//----------------------------------------------------------------------------------
		// Create the wizard
		Wizard wizard = WizardPage.createWizard(
				"Batch Import DX7 Files", 
				prompts, 
				resultProducer
				);
		
		/*******************************************************************************
		 * Wizard Frame Size and Placement
		 */
		// Example: a parent at x=100 with width 600 gives x = 100 + (600 - 800) / 2 = 0.
		Rectangle rect = new Rectangle(0, 0, 800, 350);    // Window Size
		rect.setLocation(
				parent.getX() + (parent.getWidth() - rect.width) / 2,
				parent.getY() + (parent.getHeight() - rect.height) / 2);
		
		// Make sure window isn't off the screen to the left
		if (rect.getX() < 0)
		{
			// Only the left edge is clamped. The vertical position is left as computed.
			rect.setLocation(0, (int) rect.getY());
		}
		
		/*******************************************************************************
		 * Display the wizard
		 */
		MergeMap result = (MergeMap) WizardDisplayer.showWizard(wizard, rect);
		System.out.println("Finished: " + result);
	}	
}
