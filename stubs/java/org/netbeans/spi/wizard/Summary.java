/*
 * A small stand-in for the wizard library, which no registry here serves.
 * It holds only the members this program calls.
 */
package org.netbeans.spi.wizard;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * The lines shown when a wizard has finished, and the wizard's result
 */
public final class Summary
{
	private final String[] lines;
	private final Object result;

	/**
	 * A line left empty (null) shows blank
	 */
	private Summary(String[] lines, Object result)
	{
		this.lines = new String[lines.length];
		for (int n = 0; n < lines.length; n++)
		{
			this.lines[n] = lines[n] == null ? "" : lines[n];
		}
		this.result = result;
	}

	public static Summary create(String[] lines, Object result)
	{
		return new Summary(lines, result);
	}

	public Object getResult()
	{
		return result;
	}

	public Component getComponent()
	{
		return new JScrollPane(new JList(lines));
	}
}
