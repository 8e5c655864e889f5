/*
 * Builds the export dialog for a Document with one checkbox per part: voices 1-32, voices 33-64
 * and performances. Each box starts ticked only when the document has that part. After showDialog,
 * callers read wasCancelled and the three isSelected getters.
 */
package alveVio.dialogs;

import alveVio.Document;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Asks which banks of a document an export includes.
 */
public class ExportBankSelector {

    private final JCheckBox bank1;
    private final JCheckBox bank2;
    private final JCheckBox performances;
    private boolean cancelled = false;

    public ExportBankSelector(final Document document) {
        this.bank1 = box("Voices 1-32", document.hasFirstBank());
        this.bank2 = box("Voices 33-64", document.hasSecondBank());
        this.performances = box("Performances", document.hasOperators());
    }

    /**
     * The same flag sets both the tick and enabled state, so a part the document lacks shows
     * unticked and cannot be ticked.
     */
    private static JCheckBox box(final String text, final boolean filled) {
        final JCheckBox box = new JCheckBox(text, filled);
        box.setEnabled(filled);
        return box;
    }

    public void showDialog(final JFrame frame, final String title) {
        final Object[] message = {"Export these banks:", this.bank1, this.bank2, this.performances};
        // Closing the window or pressing Cancel both leave cancelled true, because only OK_OPTION
        // clears it.
        this.cancelled = JOptionPane.showConfirmDialog(frame, message, title + " Export",
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.OK_OPTION;
    }

    public boolean wasCancelled() {
        return this.cancelled;
    }

    public boolean isBank1Selected() {
        return this.bank1.isSelected();
    }

    public boolean isBank2Selected() {
        return this.bank2.isSelected();
    }

    public boolean isPerformancesSelected() {
        return this.performances.isSelected();
    }
}
