package aldeNix.dataImport;

/**
 * Shows the voice being converted and its place in the file; run on the event thread
 */
final class ItemProgressUpdate implements Runnable
{
	private Dx7BatchImportResult result;
	private String name;
	private int ndx;
	private int total;
	
	public ItemProgressUpdate(Dx7BatchImportResult result, String name, int ndx, int total)
	{
		this.result = result;
		this.name = name;
		this.ndx = ndx;
		this.total = total;
	}
	
	public void run()
	{
		result.fileLabel.setText(name + " (" + (ndx + 1) + " of " + total + ")");
		result.progressBar.setMaximum(total);
		result.progressBar.setValue(ndx);
	}
}
