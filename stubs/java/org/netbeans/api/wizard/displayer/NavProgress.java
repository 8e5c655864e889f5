/*
 * A small stand-in for the wizard library, which no registry here serves.
 * It holds only the members this program calls.
 */
package org.netbeans.api.wizard.displayer;

import java.awt.Component;
import java.util.function.BiConsumer;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.netbeans.spi.wizard.ResultProgressHandle;

/**
 * The progress panel shown while a deferred result runs: a line of text, a bar, and whatever
 * components the result adds below them. Every call may come from any thread.
 */
public class NavProgress extends JPanel implements ResultProgressHandle
{
	private final JLabel label = new JLabel(" ");
	private final JProgressBar bar = new JProgressBar();
	private final BiConsumer<Object, String> end;

	/**
	 * @param end gets (result, null) when finished, (null, message) when failed, on the event thread
	 */
	public NavProgress(BiConsumer<Object, String> end)
	{
		this.end = end;
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		addComponent(label);
		addComponent(bar);
	}

	public void addComponent(Component component)
	{
		SwingUtilities.invokeLater(() ->
		{
			if (component instanceof JComponent)
			{
				((JComponent) component).setAlignmentX(LEFT_ALIGNMENT);
			}
			add(component);
			revalidate();
		});
	}

	public void setProgress(String description, int current, int total)
	{
		SwingUtilities.invokeLater(() ->
		{
			label.setText(description);
			bar.setMaximum(total);
			bar.setValue(current);
		});
	}

	public void finished(Object result)
	{
		SwingUtilities.invokeLater(() -> end.accept(result, null));
	}

	public void failed(String message, boolean canNavigateBack)
	{
		SwingUtilities.invokeLater(() -> end.accept(null, message));
	}
}
