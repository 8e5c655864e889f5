/*
 * Lets the user choose the voices and/or performances of a synth for an export: build it with the
 * synth, call show, then read isCancelled and both selections. Boxes for parts the synth lacks
 * start unticked and disabled.
 */
package aldeNix.dialog;

import aldeNix.Fs1rSynth;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Asks which parts of a synth, voices and/or performances, an export lists.
 */
public class ExportOptionsDialog
{
    private final JCheckBox voices;
    private final JCheckBox performances;
    /**
     * Stays true until show returns OK, so a dialog that was never shown reads as cancelled.
     */
    private boolean cancelled = true;

    public ExportOptionsDialog(Fs1rSynth synth)
    {
        voices = new JCheckBox("Voices", synth.hasVoices());
        voices.setEnabled(synth.hasVoices());
        performances = new JCheckBox("Performances", synth.hasPerformances());
        performances.setEnabled(synth.hasPerformances());
    }

    /**
     * Shows the options modally; title names the kind of export.
     */
    public final void show(JFrame frame, String title)
    {
        // Closing the window and pressing Cancel both count as cancelled.
        cancelled = JOptionPane.showConfirmDialog(frame, new Object[] {voices, performances},
            title + " Export Options", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION;
    }

    public final boolean isCancelled()
    {
        return cancelled;
    }

    public final boolean isVoicesSelected()
    {
        return voices.isSelected();
    }

    public final boolean isPerformancesSelected()
    {
        return performances.isSelected();
    }
}
