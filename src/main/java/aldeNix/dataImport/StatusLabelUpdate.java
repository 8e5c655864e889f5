package aldeNix.dataImport;

/**
 * Shows the file and error counts of the FS1R batch import; run on the event thread
 */
final class StatusLabelUpdate implements Runnable
{
	private Fs1rBatchImportResult result;
	private int fileCount;
	private int errorCount;
	
	public StatusLabelUpdate(Fs1rBatchImportResult result, int fileCount, int errorCount)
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
