package aldeNix.dataImport;

import java.awt.Color;

/**
 * Shows the MIDI error count of the DX7 batch import; run on the event thread
 */
final class ProgressLabelUpdate implements Runnable
{
	private Dx7BatchImportResult result;
	private int errorCount;
	
	public ProgressLabelUpdate(Dx7BatchImportResult result, int fileCount, int errorCount)
	{
		this.result = result;
		this.errorCount = errorCount;
	}
	
	public void run()
	{
		result.midiErrorLabel.setBackground(Color.RED);
		result.midiErrorLabel.setText(" MIDI Errors: " + errorCount);
	}
}
