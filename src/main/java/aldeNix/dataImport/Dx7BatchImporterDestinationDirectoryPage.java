package aldeNix.dataImport;

import org.netbeans.spi.wizard.WizardPage;

/**
 * Second page of the DX7 batch import wizard: where the FS1R files go, and how errors are handled
 */
public class Dx7BatchImporterDestinationDirectoryPage extends WizardPage
{
	/**
	 * Constructor
	 */
	public Dx7BatchImporterDestinationDirectoryPage()
	{
		super("Destination Directory");
		add(Dx7BatchImporterSourceDirectoryPage.rows(
				Dx7BatchImporterSourceDirectoryPage.directoryRow("FS1R files to: ", "destinationDirectory"),
				Dx7BatchImporterSourceDirectoryPage.checkBox("Create log file", "createLogFile", true),
				Dx7BatchImporterSourceDirectoryPage.checkBox("Ignore file errors", "ignoreFileErrors", true),
				Dx7BatchImporterSourceDirectoryPage.checkBox("Ignore MIDI errors", "ignoreMidiErrors", false)));
	}
}
