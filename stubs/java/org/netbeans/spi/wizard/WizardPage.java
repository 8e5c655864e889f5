/*
 * A small stand-in for the wizard library, which no registry here serves.
 * It holds only the members this program calls.
 */
package org.netbeans.spi.wizard;

import java.awt.Component;
import java.awt.Container;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

/**
 * One page of a wizard. Each component with a name gives one setting under that name: a text
 * component its text, a check box a Boolean, a combo box its selected item.
 */
public class WizardPage extends JPanel
{
	/**
	 * Makes the wizard's result once the user presses Finish, and may refuse a cancel
	 */
	public interface WizardResultProducer
	{
		Object finish(Map wizardData);

		boolean cancel(Map settings);
	}

	private final String description;

	public WizardPage(String description)
	{
		this.description = description;
	}

	public String getDescription()
	{
		return description;
	}

	/**
	 * Puts the settings of this page's named components into the map
	 */
	public void putSettings(Map map)
	{
		putSettings(this, map);
	}

	private static void putSettings(Container container, Map map)
	{
		for (Component c : container.getComponents())
		{
			String key = c.getName();
			if (key != null && c instanceof JTextComponent)
			{
				map.put(key, ((JTextComponent) c).getText());
			}
			else if (key != null && c instanceof AbstractButton)
			{
				map.put(key, Boolean.valueOf(((AbstractButton) c).isSelected()));
			}
			else if (key != null && c instanceof JComboBox)
			{
				map.put(key, ((JComboBox) c).getSelectedItem());
			}
			else if (c instanceof Container)
			{
				putSettings((Container) c, map);
			}
		}
	}

	/**
	 * Makes a wizard of the given page classes, each made through its public no-argument constructor
	 */
	public static Wizard createWizard(String title, Class[] pages, WizardResultProducer producer)
	{
		return new Wizard(title, pages, producer);
	}
}
