package aldeNix.dataImport;

import org.netbeans.spi.wizard.WizardPage;

/**
 * First page of the FS1R batch import wizard: the directory of FS1R files to import
 */
public class Fs1rLibraryBatchImporterSourceDirectoryPage extends WizardPage
{
	/**
	 * Constructor
	 */
	public Fs1rLibraryBatchImporterSourceDirectoryPage()
	{
		super("Source Directory");
		add(Dx7BatchImporterSourceDirectoryPage.rows(
				Dx7BatchImporterSourceDirectoryPage.directoryRow("FS1R files in: ", "sourceDirectory"),
				Dx7BatchImporterSourceDirectoryPage.checkBox("Scan subdirectories", "scanSubdirectories", true)));
	}
}
