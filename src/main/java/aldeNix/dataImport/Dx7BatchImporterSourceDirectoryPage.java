package aldeNix.dataImport;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.netbeans.spi.wizard.WizardPage;

/**
 * First page of the DX7 batch import wizard: the directory of DX7 files to convert
 */
public class Dx7BatchImporterSourceDirectoryPage extends WizardPage
{
	/**
	 * Constructor
	 */
	public Dx7BatchImporterSourceDirectoryPage()
	{
		super("Source Directory");
		add(rows(
				directoryRow("DX7 files in: ", "sourceDirectory"),
				checkBox("Scan subdirectories", "scanSubdirectories", true)));
	}
	
	//----------------------------------------------------------------------------------
	/**
	 * The rows of a page, one above the other
	 */
	static JPanel rows(JPanel... rows)
	{
		JPanel panel = new JPanel(new GridLayout(0, 1, 0, 5));
		for (JPanel row : rows)
		{
			panel.add(row);
		}
		return panel;
	}
	
	//----------------------------------------------------------------------------------
	/**
	 * A labelled text field holding the setting key, with a button that picks a directory into it
	 */
	static JPanel directoryRow(String label, String key)
	{
		JTextField field = new JTextField(40);
		field.setName(key);
		JButton browse = new JButton("Browse...");
		browse.addActionListener(e ->
		{
			JFileChooser chooser = new JFileChooser(field.getText());
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			if (chooser.showOpenDialog(field) == JFileChooser.APPROVE_OPTION)
			{
				field.setText(chooser.getSelectedFile().getPath());
			}
		});
		JPanel row = new JPanel(new BorderLayout(5, 0));
		row.add(new JLabel(label), BorderLayout.WEST);
		row.add(field);
		row.add(browse, BorderLayout.EAST);
		return row;
	}
	
	//----------------------------------------------------------------------------------
	/**
	 * A check box holding the setting key
	 */
	static JPanel checkBox(String text, String key, boolean selected)
	{
		JCheckBox box = new JCheckBox(text, selected);
		box.setName(key);
		JPanel row = new JPanel(new BorderLayout());
		row.add(box);
		return row;
	}
}
