package aldeNix.dataImport;

/**
 * Shows the file and error counts of the DX7 batch import; run on the event thread
 */
final class ProgressLabelUpdate implements Runnable
{
	private Dx7BatchImportResult result;
	private int fileCount;
	private int errorCount;
	
	public ProgressLabelUpdate(Dx7BatchImportResult result, int fileCount, int errorCount)
	{
		this.result = result;
		this.fileCount = fileCount;
		this.errorCount = errorCount;
	}
	
	public void run()
	{
		result.fileLabel.setText("Files: " + fileCount + "  Errors: " + errorCount);
	}
}
