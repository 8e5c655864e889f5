package aldeNix.dataImport;

import common.ErrorLog;
import common.DataFormat;
import common.synth.ChecksumException;
import common.synth.device.SynthDevice;

import aldeNix.AldeNix;
import aldeNix.Fs1rSynth;

import app.voice.Voice;

import app.performance.Performance;

import library.LibraryImporter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

import org.netbeans.api.wizard.displayer.NavProgress;
import org.netbeans.spi.wizard.DeferredWizardResult;
import org.netbeans.spi.wizard.ResultProgressHandle;

//############################################################
/**
 * Perform the import
 * Display progress
 */
final class Fs1rBatchImportResult extends DeferredWizardResult
{
	/**
	 * These are filled from the settings map in start(). promptForAuthor is primitive, so a
	 * missing key fails on unboxing and the outer catch fails the wizard.
	 */
	private Boolean scanSubdirectories;
	private Boolean createLogFile;
	private Boolean ignoreFileErrors;
	private boolean promptForAuthor;
	private FileOutputStream logStream;
	private PrintStream logWriter;
	
	/**
	 * Cleared by abort(). It is checked before each file, so a cancel takes effect between files.
	 */
	private volatile boolean running = true;
	private AldeNix factory;
	
	private int filesImported = 0;
	private int filesTotal = 0;
	private int fileErrorCount = 0;
	
	private JLabel fileErrorLabel = new JLabel();
	JLabel fileLabel = new JLabel();
	JProgressBar progressBar = new JProgressBar();
	
	//----------------------------------------------------------------------------------
	public Fs1rBatchImportResult(Fs1rBatchImportWizard wizard, AldeNix factory)
	{
		// true lets the wizard display offer to abort, which calls abort().
		super(true);
		this.factory = factory;
	}
	
	//----------------------------------------------------------------------------------
	/**
	 * Show the current import action, file and progress
	 * @param fileName
	 * @param ndx
	 * @param total
	 */
	private void updateProgress(String fileName, int ndx, int total)
	{
		// Update the user interface on the ui thread
		Runnable run = new FileProgressUpdate(this, fileName, ndx, total);
		// invokeAndWait blocks this worker until the label is updated.
		runOnEventThread(run);
	}
	
	//----------------------------------------------------------------------------------
	/**
	 * Update the error labels
	 * @param errorCount
	 * @param fileCount
	 */
	public final void updateStatusLabel(int errorCount, int fileCount)
	{
		// Update the user interface on the ui thread
		Runnable run = new StatusLabelUpdate(this, fileCount, errorCount);
		// StatusLabelUpdate takes file count before error count, the reverse of this method's
		// parameters.
		runOnEventThread(run);
	}
	
	//----------------------------------------------------------------------------------
	public final void start(
			Map map, 
			ResultProgressHandle handle)
	{
		fileErrorLabel.setOpaque(true);
		fileErrorLabel.setBackground (Color.GREEN);
		fileErrorLabel.setText(" File Errors: 0");
		
		// Display the progress bar onscreen
		NavProgress progress = (NavProgress) handle;
		progress.addComponent(Box.createRigidArea(new Dimension(0, 5)));
		progress.addComponent(fileLabel);
		progress.addComponent(progressBar);
		progress.addComponent(Box.createRigidArea(new Dimension(0, 5)));
		progress.addComponent(fileErrorLabel);
		
		assert !EventQueue.isDispatchThread();
		try
		{
			try
			{
				String sourceDirectory = (String) map.get("sourceDirectory");
				scanSubdirectories = (Boolean) map.get("scanSubdirectories");
				createLogFile = (Boolean) map.get("createLogFile");
				ignoreFileErrors = (Boolean) map.get("ignoreFileErrors");
				promptForAuthor = (Boolean) map.get("promptForAuthor");
				// This converts the option strings chosen on the options page into the int codes
				// passed to the library importer.
				int duplicateAction = Fs1rLibraryBatchImporterImportOptionsPage.getImportOptionFromString ((String) map.get("duplicateAction"));
				int duplicateNameAction = Fs1rLibraryBatchImporterImportOptionsPage.getImportOptionFromString ((String) map.get("duplicateNameAction"));
				
				if (createLogFile)
				{
					// The log goes into the source directory because this wizard has no
					// destination. It is created before scanning, so it is listed and checked like
					// any other file.
					logStream = new FileOutputStream(sourceDirectory + File.separator + "Log File.txt");
					logWriter = new PrintStream(logStream);
				}
				
				//----------------------------------------------------------------------------------
				// Scan the source directory for files to convert
				List files = listImportFiles(new File(sourceDirectory), scanSubdirectories);
				filesTotal = files.size();
				
				//----------------------------------------------------------------------------------
				// Perform the file conversions
				for (Iterator i = files.iterator(); i.hasNext();)
				{
					if (!running)
					{
						// The summary is skipped; the log is closed first.
						if (createLogFile) logWriter.close();
						return;
					}
					else
					{
						File file = (File) i.next();
						// EMPTY marks a file that is not recognised as an FS1R format.
						DataFormat format = DataFormat.EMPTY;
						String line = "";
						
						//----------------------------------------------------------------------------------
						// Determine the type of the file
						format = Fs1rSynth.detectFormat(file);
						if (format != DataFormat.EMPTY)
						{
							line = " -- is an FS1R " + format.getDescription();
						}
						else
						{
							line = " ** is not an FS1R File";
						}
						
						System.out.println(file.getAbsoluteFile());	
						System.out.println(line);
						
						if (createLogFile)
						{
							logWriter.println(file.getAbsoluteFile());
							logWriter.println(line);
						}
						
						// Update progress bar text
						int counter = files.indexOf(file);
						// counter is zero-based and shown one-based, for example "b.syx (3 of
						// 10)".
						progress.setProgress(file.getName() + " (" + (counter+1) + " of " + filesTotal + ")", counter, filesTotal);
						
						//----------------------------------------------------------------------------------
						// Import the file
						if (format != DataFormat.EMPTY)
						{
							// This counts recognised files, including ones later skipped as
							// already imported.
							filesImported++;
							importFile(factory, file, format, createLogFile.booleanValue(), ignoreFileErrors.booleanValue(), promptForAuthor, duplicateAction, duplicateNameAction);
						}
						
					}
				} // for (Iterator ...
				
				if (createLogFile)
				{
					logStream.close();
					logWriter.close();
				}
			}
			//----------------------------------------------------------------------------------
			catch (FileNotFoundException e)
			{
				ErrorLog.log("Application Error", e);
				handle.failed(e.getMessage(), false);
				return;
			}
			
			//----------------------------------------------------------------------------------
			// Finished
			
			// Extract the values from the map of results
			Boolean scanSubdirectories = (Boolean)map.get("scanSubdirectories");
			Boolean ignoreFileErrors = (Boolean)map.get("ignoreFileErrors");
			Boolean createLogFile = (Boolean)map.get("createLogFile");
			
			// Build a summary string displaying the configuration selections
			String[] summaryLines = new String[11];
			int ndx = 0;
			summaryLines[ndx++] = "Source Directory: " + map.get("sourceDirectory");
			ndx++; // Jump over destination directory
			summaryLines[ndx++] = " ";
			summaryLines[ndx++] = "Scan Subdirectories: " + (scanSubdirectories.booleanValue()?"Yes":"No");
			summaryLines[ndx++] = "Ignore File Errors: " + (ignoreFileErrors.booleanValue()?"Yes":"No");
			ndx++; // Jump over midi errors
			summaryLines[ndx++] = "Create Log File: " + (createLogFile.booleanValue()?"Yes":"No");
			summaryLines[ndx++] = " ";
			summaryLines[ndx++] = "Files Imported: " + filesImported + " out of " + filesTotal;
			summaryLines[ndx++] = "File Errors: " + this.fileErrorCount;
			
			// Display the summary of results
			handle.finished(org.netbeans.spi.wizard.Summary.create(summaryLines, map));
		}
		//----------------------------------------------------------------------------------
		catch (Exception e)
		{
			ErrorLog.log("Application Error", e);
			handle.failed(e.getMessage(), false);
			abort();
		}
	}
	
	//----------------------------------------------------------------------------------
	public final void abort()
	{
		running = false;
	}
	
	//----------------------------------------------------------------------------------
	/**
	 * Method to list of files in the source directory
	 * @param directory	The source directory
	 * @param recursive true if recursion should be performed
	 * @return List of File objects
	 */
	private List listImportFiles(File directory, boolean recursive)
	{
		// Depth-first, in listFiles order. Without recursion, subdirectories are dropped. Only
		// regular files are returned.
		List result = new ArrayList();
		
		// Loop through the files and subdirectories in this directory; an unreadable one is skipped
		File[] list = directory.listFiles();
		if (list == null) return result;
		Iterator i = Arrays.asList(list).iterator();
		while (i.hasNext())
		{
			File file = (File)i.next();
			
			if (!file.isFile())
			{
				if (recursive)
				{
					result.addAll(listImportFiles(file, recursive));
				}
			}
			else
			{
				result.add(file);
			}
		}
		return result;
	}
	
	//----------------------------------------------------------------------------------
	/**
	 * Import a file
	 * @param factory
	 * @param file
	 * @param format
	 * @param createLogFile
	 * @param ignoreFileErrors
	 * @param promptForAuthor
	 * @param duplicateAction
	 * @param duplicateNameAction
	 */
	private void importFile(
			AldeNix factory, 
			File file,
			DataFormat format,
			boolean createLogFile,
			boolean ignoreFileErrors,
			boolean promptForAuthor,
			int duplicateAction,
			int duplicateNameAction)
	{
		// Files the importer already knows are skipped and not counted as errors. Otherwise every
		// voice and performance is imported, then the import is finished.
		
		Fs1rSynth synth = new Fs1rSynth(file, format);
		LibraryImporter importer = factory.getLibraryImporter();
		boolean duplicate = importer.isAlreadyImported(synth);
		
		if (duplicate)
		{
			System.out.println("  -- File already imported");
			if (createLogFile)
			{
				logWriter.println("  -- File already imported");
			}
		}
		else
		{
			try
			{
				//----------------------------------------------------------------------------------
				// Read the item(s) from the source file
				boolean success = synth.loadFileData(factory, true, !ignoreFileErrors);
				// A failed load is counted, but whatever items were loaded are still imported.
				if (!success)
				{	
					fileError();
				}
				
				// count covers voices and performances, so one progress run spans both. For
				// example, 32 voices and 16 performances give 48, and the performances show as 32
				// to 47.
				int ndx = 0;
				int count = 0;
				int counter = 0;
				Voice voice;
				Performance configuration;
				
				//----------------------------------------------------------------------------------
				// Count the voices and configurations
				if (synth.hasVoices())
				{
					count += synth.getVoices().size();
				}
				
				if (synth.hasPerformances())
				{
					count += synth.getPerformances().size();
				}
				
				//----------------------------------------------------------------------------------
				// Loop through the voices and import them into the library
				if (synth.hasVoices())
				{
					for (ndx = 0; ndx < synth.getVoices().size(); ndx++)
					{
						voice = synth.getVoices().getVoice(ndx);
						updateProgress(voice.getName(), counter, count);
						importer.importVoice(factory, voice, promptForAuthor, duplicateAction, duplicateNameAction);
						counter++;
					}
				}
				
				//----------------------------------------------------------------------------------
				// Loop through the configurations and import them into the library
				if (synth.hasPerformances())
				{
					for (ndx = 0; ndx < synth.getPerformances().size(); ndx++)
					{
						configuration = synth.getPerformances().getPerformance(ndx);
						updateProgress(configuration.getName(), counter, count);
						importer.importPerformance(factory, configuration, promptForAuthor, duplicateAction, duplicateNameAction);
						counter++;
					}
				}
				
				//----------------------------------------------------------------------------------
				// Set the host MIDI synth
				SynthDevice synthItem = importer.findDevice(synth);
				// The host synth is set only when a matching device exists and is enabled.
				if (synthItem != null && synthItem.isEnabled())
				{
					importer.setHostSynth(synthItem);
				}
				
				// This is called once per file, after all of its items.
				importer.finishImport();
			}
			//----------------------------------------------------------------------------------
			catch (ChecksumException e)
			{
				// Without "Ignore file errors" the file is counted and nothing of it is imported.
				fileError();
			}
			catch (Exception e)
			{
				// Any other exception while loading or importing is logged only. It is not counted
				// as a file error, and the batch continues.
				ErrorLog.log("Application Error", e);
			}
		}	// !duplicate
		
	}
	
	//----------------------------------------------------------------------------------
	/**
	 * Log and count a file error
	 */
	private void fileError()
	{
		if (createLogFile)
		{
			System.out.println ("  ** File Error");
			logWriter.println ("  ** File Error");
		}
		
		// Update the file error count
		fileErrorCount++;
		fileErrorLabel.setBackground(Color.RED);
		fileErrorLabel.setText(" File Errors: " + fileErrorCount);
	}
	
	//----------------------------------------------------------------------------------
	private static void runOnEventThread(Runnable run)
	{
		// invokeAndWait throws if called on the event thread, so in that case the task runs
		// directly. Exceptions are logged and not rethrown.
		if (EventQueue.isDispatchThread())
		{
			run.run();
		}
		else
		{
			try
			{
				EventQueue.invokeAndWait(run);
			}
			catch (InvocationTargetException e)
			{
				ErrorLog.log("Application Error", e);
			}
			catch (InterruptedException e)
			{
				ErrorLog.log("Application Error", e);
			}
		}
	}
}
//############################################################
