/*
 * A small stand-in for the wizard library, which no registry here serves.
 * It holds only the members this program calls.
 */
package org.netbeans.api.wizard;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.netbeans.api.wizard.displayer.NavProgress;
import org.netbeans.modules.wizard.MergeMap;
import org.netbeans.spi.wizard.DeferredWizardResult;
import org.netbeans.spi.wizard.Summary;
import org.netbeans.spi.wizard.Wizard;
import org.netbeans.spi.wizard.WizardPage;

/**
 * Shows a wizard in a modal dialog with Back, Next, Finish and Cancel. Finish hands the settings
 * of all pages to the producer; a deferred result then runs on its own thread with a progress
 * panel, and its summary is shown until the dialog is closed.
 */
public final class WizardDisplayer
{
	private final Wizard wizard;
	private final WizardPage[] pages;
	private final JDialog dialog = new JDialog((Frame) null, true);
	private final JLabel heading = new JLabel();
	private final JPanel center = new JPanel(new BorderLayout());
	private final JButton back = new JButton("< Back");
	private final JButton next = new JButton("Next >");
	private final JButton finish = new JButton("Finish");
	private final JButton cancel = new JButton("Cancel");
	private int index;
	private DeferredWizardResult running;
	private boolean done;
	private Object result;

	private WizardDisplayer(Wizard wizard) throws ReflectiveOperationException
	{
		this.wizard = wizard;
		pages = wizard.createPages();
		dialog.setTitle(wizard.getTitle());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(back);
		buttons.add(next);
		buttons.add(finish);
		buttons.add(cancel);
		heading.setFont(heading.getFont().deriveFont(14f));
		JPanel content = new JPanel(new BorderLayout(0, 10));
		content.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
		content.add(heading, BorderLayout.NORTH);
		content.add(center);
		content.add(buttons, BorderLayout.SOUTH);
		dialog.setContentPane(content);
		back.addActionListener(e -> showPage(index - 1));
		next.addActionListener(e -> showPage(index + 1));
		finish.addActionListener(e -> finish());
		cancel.addActionListener(e -> cancel());
		dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		dialog.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				cancel();
			}
		});
		showPage(0);
	}

	/**
	 * Shows the wizard and waits until it is closed
	 * @return the summary's result (or the producer's result), null when cancelled
	 */
	public static Object showWizard(Wizard wizard, Rectangle bounds)
	{
		try
		{
			WizardDisplayer displayer = new WizardDisplayer(wizard);
			displayer.dialog.setBounds(bounds);
			displayer.dialog.setVisible(true);
			return displayer.result;
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException(e);
		}
	}

	private void showPage(int i)
	{
		index = i;
		heading.setText(pages[i].getDescription() + " (step " + (i + 1) + " of " + pages.length + ")");
		show(pages[i]);
		back.setEnabled(i > 0);
		next.setEnabled(i < pages.length - 1);
		finish.setEnabled(i == pages.length - 1);
	}

	private void show(Component component)
	{
		center.removeAll();
		center.add(component);
		center.revalidate();
		center.repaint();
	}

	private MergeMap settings()
	{
		MergeMap map = new MergeMap();
		for (WizardPage page : pages)
		{
			page.putSettings(map);
		}
		return map;
	}

	private void finish()
	{
		MergeMap map = settings();
		Object produced = wizard.getProducer().finish(map);
		if (!(produced instanceof DeferredWizardResult))
		{
			result = produced;
			dialog.dispose();
			return;
		}
		running = (DeferredWizardResult) produced;
		NavProgress progress = new NavProgress(this::ended);
		heading.setText("Working...");
		show(progress);
		back.setEnabled(false);
		next.setEnabled(false);
		finish.setEnabled(false);
		cancel.setEnabled(running.canAbort());
		DeferredWizardResult work = running;
		new Thread(() -> work.start(map, progress), wizard.getTitle()).start();
	}

	private void ended(Object finished, String failure)
	{
		running = null;
		done = true;
		// A failure always ends on this message, with Close as the only way on, so the
		// canNavigateBack flag passed to failed() has no effect in this stub; in the wizard
		// library, failed() with canNavigateBack set to true lets the user go back to the pages
		// and try again.
		if (failure != null)
		{
			JLabel label = new JLabel("Failed: " + failure);
			label.setForeground(Color.RED);
			heading.setText("Failed");
			show(label);
		}
		else if (finished instanceof Summary)
		{
			result = ((Summary) finished).getResult();
			heading.setText("Summary");
			show(((Summary) finished).getComponent());
		}
		else
		{
			result = finished;
			heading.setText("Finished");
			show(new JLabel(" "));
		}
		cancel.setText("Close");
		cancel.setEnabled(true);
	}

	private void cancel()
	{
		if (running != null)
		{
			if (!running.canAbort())
			{
				return;
			}
			running.abort();
		}
		else if (!done && !wizard.getProducer().cancel(settings()))
		{
			return;
		}
		dialog.dispose();
	}
}
