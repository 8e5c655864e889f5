/*
 * A small stand-in for the wizard library, which no registry here serves.
 * It holds only the members this program calls.
 */
package org.netbeans.spi.wizard;

/**
 * A wizard: a title, its page classes in order and the producer of its result
 */
public final class Wizard
{
	private final String title;
	private final Class[] pages;
	private final WizardPage.WizardResultProducer producer;

	Wizard(String title, Class[] pages, WizardPage.WizardResultProducer producer)
	{
		this.title = title;
		this.pages = pages;
		this.producer = producer;
	}

	public String getTitle()
	{
		return title;
	}

	public WizardPage.WizardResultProducer getProducer()
	{
		return producer;
	}

	/**
	 * Makes a new instance of each page
	 */
	public WizardPage[] createPages() throws ReflectiveOperationException
	{
		WizardPage[] result = new WizardPage[pages.length];
		for (int i = 0; i < pages.length; i++)
		{
			result[i] = (WizardPage) pages[i].getDeclaredConstructor().newInstance();
		}
		return result;
	}
}
