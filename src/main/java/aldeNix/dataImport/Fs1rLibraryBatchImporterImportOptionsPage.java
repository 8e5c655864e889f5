package aldeNix.dataImport;

import java.awt.BorderLayout;
import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.netbeans.spi.wizard.WizardPage;

/**
 * Second page of the FS1R batch import wizard: what to do with items the library already holds
 */
public class Fs1rLibraryBatchImporterImportOptionsPage extends WizardPage
{
	/**
	 * The import option codes handed to the library importer, in the order of OPTIONS
	 */
	public static final int IMPORT_SKIP = 0;
	public static final int IMPORT_ADD = 1;
	public static final int IMPORT_REPLACE = 2;
	
	private static final String[] OPTIONS = { "Skip", "Import", "Replace" };
	
	/**
	 * Constructor
	 */
	public Fs1rLibraryBatchImporterImportOptionsPage()
	{
		super("Import Options");
		add(Dx7BatchImporterSourceDirectoryPage.rows(
				optionRow("Item already in the library: ", "duplicateAction"),
				optionRow("Name already in the library: ", "duplicateNameAction"),
				Dx7BatchImporterSourceDirectoryPage.checkBox("Prompt for author", "promptForAuthor", false),
				Dx7BatchImporterSourceDirectoryPage.checkBox("Create log file", "createLogFile", true),
				Dx7BatchImporterSourceDirectoryPage.checkBox("Ignore file errors", "ignoreFileErrors", true)));
	}
	
	//----------------------------------------------------------------------------------
	private static JPanel optionRow(String label, String key)
	{
		JComboBox combo = new JComboBox(OPTIONS);
		combo.setName(key);
		JPanel row = new JPanel(new BorderLayout(5, 0));
		row.add(new JLabel(label), BorderLayout.WEST);
		row.add(combo);
		return row;
	}
	
	//----------------------------------------------------------------------------------
	/**
	 * @param option an option as shown on this page
	 * @return its code (IMPORT_SKIP, IMPORT_ADD or IMPORT_REPLACE), -1 if unknown
	 */
	public static int getImportOptionFromString(String option)
	{
		return Arrays.asList(OPTIONS).indexOf(option);
	}
}
