/*
 * Converts a folder of DX7 patch files into .SYX files on a background thread after the wizard
 * finishes. start reads the wizard settings from the map and lists the source files. Each file
 * that one of three detectors accepts goes to importFile, which parses it into a Document and
 * sends each voice over SynthLink. importFile then reads each voice back into an Fs1rSynth and
 * saves that as a .SYX file, mirroring the source path under the destination directory. The
 * running flag, cleared by abort, is checked between files and between voices. The counters,
 * labels and optional log writer are shared by start and importFile.
 */
package aldeNix.dataImport;

import common.Messages;
import common.SysexChecker;
import common.ErrorLog;
import common.DataFormat;
import common.synth.midi.SynthLink;

import app.sysex.Fs1rMidiTester;

import alveVio.Document;
import alveVio.transfer.DxFileHandler;

import model.performance.OperatorItem;
import model.voice.Block;
import dx7.sysex.midiquest.SysexMidiQuestHandler;

import app.performance.Performance;

import app.voice.Voice;

import aldeNix.Fs1rSynth;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;

import org.netbeans.api.wizard.displayer.NavProgress;
import org.netbeans.spi.wizard.DeferredWizardResult;
import org.netbeans.spi.wizard.ResultProgressHandle;

//############################################################
/**
 * Perform the import
 * Display progress
 */
final class Dx7BatchImportResult extends DeferredWizardResult
{
	/**
	 * Copied from the wizard map in start; a missing key leaves null, and unboxing it throws
	 * NullPointerException, which start's outer catch turns into a failed result.
	 */
	private Boolean scanSubdirectories;
	private Boolean createLogFile;
	private Boolean ignoreFileErrors;
	private Boolean ignoreMidiErrors;
	/**
	 * Opened only when createLogFile is true, and every write to logWriter is guarded by that same
	 * flag.
	 */
	private FileOutputStream logStream;
	private PrintStream logWriter;
	
	/**
	 * Volatile so that a write by abort on another thread is seen by the loops in start and
	 * importFile.
	 */
	private volatile boolean running = true;
	private Component parent;
	
	/**
	 * filesImported is counted when a file passes detection, before importFile runs, so it
	 * includes files that later fail; filesTotal counts every listed file, supported or not.
	 */
	private int filesImported = 0;
	private int filesTotal = 0;
	private int fileErrorCount = 0;
	private int midiErrorCount = 0;
	
	/**
	 * These label and progress fields are package-visible, so other classes in this package can
	 * reach them; start adds them to the wizard's progress panel.
	 */
	private JLabel fileErrorLabel = new JLabel();
	JLabel midiErrorLabel = new JLabel();
	JLabel fileLabel = new JLabel();
	JProgressBar progressBar = new JProgressBar();
	
	//----------------------------------------------------------------------------------
	public Dx7BatchImportResult(Dx7BatchImportWizard wizard, Component parent)
	{
		// The true argument marks the result as abortable, which leads the wizard to call abort().
		super(true);
		this.parent = parent;
	}
	
	//----------------------------------------------------------------------------------
	public final void start(Map map, ResultProgressHandle handle)
	{
		//----------------------------------------------------------------------------------
		fileErrorLabel.setOpaque(true);
		// The labels start green and importFile turns a label red on its first error.
		fileErrorLabel.setBackground(Color.GREEN);
		fileErrorLabel.setText(" File Errors: 0");
		
		midiErrorLabel.setOpaque(true);
		midiErrorLabel.setBackground(Color.GREEN);
		midiErrorLabel.setText(" MIDI Errors: 0");
		
		// Display the progress bar onscreen
		NavProgress progress = (NavProgress) handle;
		// The components are added before any work starts, so the panel is in place when the first
		// progress update arrives.
		progress.addComponent(Box.createRigidArea(new Dimension(0, 5)));
		progress.addComponent(fileLabel);
		progress.addComponent(progressBar);
		progress.addComponent(Box.createRigidArea(new Dimension(0, 5)));
		progress.addComponent(fileErrorLabel);
		progress.addComponent(Box.createRigidArea(new Dimension(0, 5)));
		progress.addComponent(midiErrorLabel);
		
		// The import blocks on file I/O and on a pause per voice, so it is expected to run off the
		// event thread; the check runs only with assertions enabled.
		assert !EventQueue.isDispatchThread();
		try
		{
			try
			{
				// The key names must match those stored by the wizard pages; a value of the wrong
				// type throws ClassCastException, which the outer catch handles.
				String sourceDirectory = (String) map.get("sourceDirectory");
				String destinationDirectory = (String) map.get("destinationDirectory");
				scanSubdirectories = (Boolean) map.get("scanSubdirectories");
				createLogFile = (Boolean) map.get("createLogFile");
				ignoreFileErrors = (Boolean) map.get("ignoreFileErrors");
				ignoreMidiErrors = (Boolean) map.get("ignoreMidiErrors");
				
				if (createLogFile)
				{
					// The log is written into the destination directory. If it cannot be opened,
					// the FileNotFoundException skips every file and the import fails.
					logStream = new FileOutputStream(destinationDirectory + File.separator + "Log File.txt");
					logWriter = new PrintStream(logStream);
				}
				
				//----------------------------------------------------------------------------------
				// Scan the source directory for files to convert
				List files = listImportFiles(new File(sourceDirectory), scanSubdirectories);
				filesTotal = files.size();
				
				//----------------------------------------------------------------------------------
				// Perform the file conversions
				try
				{
					// The finally below calls endTransfer on every exit from this block, including
					// the early return when running is false.
					SynthLink.beginTransfer();
					
					for (Iterator i = files.iterator(); i.hasNext();)
					{
						// Checked before each file, so an abort raised by importFile on a file
						// error stops the batch at the next file.
						if (!running)
						{
							// Returning here skips the summary; the log is closed first.
							if (createLogFile) logWriter.close();
							return;
						}
						else
						{
							File file = (File) i.next();
							String line = "";
							
							// Swaps the source prefix for the destination one, relying on each
							// listed path starting with the source directory text; for example,
							// source /in, destination /out and file /in/sub/a.mid give
							// /out/sub/a.mid.
							String destinationFileName = destinationDirectory + file.getPath().substring(sourceDirectory.length(), file.getPath().length());
							// Change file extension to .SYX; a name without one gets it added
							int dot = destinationFileName.lastIndexOf('.');
							// A dot before the last separator belongs to a directory name, and -1
							// means there is no dot; for example, /out/v1.2/bank has its dot at 7
							// and its separator at 9, so .SYX is appended to give
							// /out/v1.2/bank.SYX.
							if (dot < destinationFileName.lastIndexOf(File.separatorChar)) dot = destinationFileName.length();
							destinationFileName = destinationFileName.substring(0, dot) + ".SYX";
							File destinationFile = new File(destinationFileName);
							
							boolean supportedFile = false;
							
							// importFile repeats these three tests in the same order to pick the
							// parser, so the first match wins in both places.
							if (DxFileHandler.isSupportedFile(file))
							{
								supportedFile = true;
								
								line = " -- is a DX7 SYSEX File, converting to " + destinationFileName;
							}
							
							//----------------------------------------------------------------------------------
							// Determine if it is a DX7 Bulk File
							else if (SysexChecker.isDxSysex(file))
							{
								supportedFile = true;
								
								line = " -- is a DX7 Bulk File, converting to " + destinationFileName;
							}
							
							//----------------------------------------------------------------------------------
							// Determine if it is a MIDI Quest Bulk File
							else if (SysexMidiQuestHandler.isMidiQuestFile(file))
							{
								supportedFile = true;
								
								line = " -- is a DX7 MIDI Quest Bulk File, converting to " + destinationFileName;
							}
							else
							{
								line = " ** is not a DX7 File";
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
							// counter is zero-based and shown one-based; for example, the third of
							// 10 files reads "(3 of 10)" with progress 2 of 10.
							progress.setProgress(file.getName() + " (" + (counter+1) + " of " + filesTotal + ")", counter, filesTotal);
							
							//----------------------------------------------------------------------------------
							// Import the file
							
							if (supportedFile)
							{
								filesImported++;
								// ignoreMidiErrors is not passed here; importFile reads the field.
								importFile(file, destinationFile, progress, createLogFile.booleanValue(), ignoreFileErrors.booleanValue());
							}
							
						}
					} // for (Iterator ...
				}
				catch (Exception e)
				{
					// Any exception escaping a file ends the remaining files, but the summary is
					// still built afterwards.
					ErrorLog.log("Application Error", e);
					JOptionPane.showMessageDialog(parent, e.getMessage(), Messages.getProductName() + " Error", JOptionPane.ERROR_MESSAGE);
				}
				finally
				{
					SynthLink.endTransfer();
				}
				
				if (createLogFile)
				{
					logStream.close();
					logWriter.close();
				}
			}
			//----------------------------------------------------------------------------------
			catch (FileNotFoundException e)
			{
				// Only opening the log can reach this catch, because the loop's own catch takes
				// every other Exception.
				ErrorLog.log("Application Error", e);
				handle.failed(e.getMessage(), false);
				return;
			}
			
			//----------------------------------------------------------------------------------
			// Finished
			
			// Extract the values from the map of results
			Boolean scanSubdirectories = (Boolean)map.get("scanSubdirectories");
			Boolean ignoreFileErrors = (Boolean)map.get("ignoreFileErrors");
			Boolean ignoreMidiErrors = (Boolean)map.get("ignoreMidiErrors");
			Boolean createLogFile = (Boolean)map.get("createLogFile");
			
			// Build a summary string displaying the configuration selections
			String[] summaryLines = new String[11];
			int ndx = 0;
			summaryLines[ndx++] = "Source Directory: " + map.get("sourceDirectory");
			summaryLines[ndx++] = "Destination Directory: " + map.get("destinationDirectory");
			summaryLines[ndx++] = " ";
			summaryLines[ndx++] = "Scan Subdirectories: " + (scanSubdirectories.booleanValue()?"Yes":"No");
			summaryLines[ndx++] = "Ignore File Errors: " + (ignoreFileErrors.booleanValue()?"Yes":"No");
			summaryLines[ndx++] = "Ignore Midi Errors: " + (ignoreMidiErrors.booleanValue()?"Yes":"No");
			summaryLines[ndx++] = "Create Log File: " + (createLogFile.booleanValue()?"Yes":"No");
			summaryLines[ndx++] = " ";
			summaryLines[ndx++] = "Files Imported: " + filesImported + " out of " + filesTotal;
			summaryLines[ndx++] = "File Errors: " + this.fileErrorCount;
			summaryLines[ndx++] = "MIDI Errors: " + midiErrorCount;
			
			// Display the summary of results
			handle.finished(org.netbeans.spi.wizard.Summary.create(summaryLines, map));
		}
		//----------------------------------------------------------------------------------
		catch (Exception e)
		{
			// Failures such as a missing setting end up here; the call to abort also stops any
			// loop still checking running.
			ErrorLog.log("Application Error", e);
			handle.failed(e.getMessage(), false);
			abort();
		}
	}
	
	//----------------------------------------------------------------------------------
	public final void abort()
	{
		// Sets the flag only; work stops at the next check in start's file loop or importFile's
		// voice loop.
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
		// Returns the regular files depth-first in listFiles order. Entries that are not regular
		// files are descended into only when recursive is true.
		List result = new ArrayList();
		
		// Loop through the files and subdirectories in this directory; an unreadable one is skipped
		File[] list = directory.listFiles();
		// listFiles returns null when the path is not a directory or cannot be read, which gives
		// an empty result.
		if (list == null) return result;
		for (Iterator i = Arrays.asList(list).iterator(); i.hasNext();)
		{
			File file = (File) i.next();
			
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
		} // for	
		return result;
	}
	
	//----------------------------------------------------------------------------------
	private void importFile(
			File sourceFile,
			File destinationFile,
			NavProgress progress,
			boolean createLogFile,
			boolean ignoreFileErrors)
	{
		Document document = null;
		boolean hasBlock = false;
		
		// The destination is filled slot by slot with voices and performances and saved at the
		// end.
		Fs1rSynth destinationSynth = new Fs1rSynth(destinationFile, DataFormat.FS1R_SYX);
		
		try
		{
			//----------------------------------------------------------------------------------
			// Determine what kind of file has been selected for import
			if (DxFileHandler.isSupportedFile(sourceFile))
			{
				document = new Document(sourceFile, DataFormat.SYX, true, true, false);
				
				//----------------------------------------------------------------------------------
				// Read and parse the SYSEX file
				DxFileHandler dxFileHandler = new DxFileHandler();
				dxFileHandler.read(sourceFile, document, ignoreFileErrors);
				dxFileHandler.getHasMarker();
				// hasBlock is later passed to sendDumpItem with each voice; on the MIDI Quest path
				// it stays false.
				hasBlock = dxFileHandler.getHasBlock();
			}
			
			//----------------------------------------------------------------------------------
			// Determine if it is a DX7 Bulk File
			else if (SysexChecker.isDxSysex(sourceFile))
			{
				document = new Document(sourceFile, DataFormat.SYX, true, true, false);
				
				//----------------------------------------------------------------------------------
				// Read and parse the bulk file
				DxFileHandler dxFileHandler = new DxFileHandler();
				dxFileHandler.read(sourceFile, document, ignoreFileErrors);
				dxFileHandler.getHasMarker();
				hasBlock = dxFileHandler.getHasBlock();
			}
			
			//----------------------------------------------------------------------------------
			// Determine if it is a MIDI Quest Bulk File
			else if (SysexMidiQuestHandler.isMidiQuestFile(sourceFile))
			{
				// MIDI Quest files use the DX7_SQ format, with the fourth constructor flag false,
				// unlike the two SYX paths.
				document = new Document(sourceFile, DataFormat.DX7_SQ, true, false, false);
				
				//----------------------------------------------------------------------------------
				// Read and parse the file using a SysexMidiQuestHandler object
				SysexMidiQuestHandler sysexMidiQuestHandler = new SysexMidiQuestHandler();
				sysexMidiQuestHandler.read(sourceFile, document);
				
			}
			else
			{
				// not a supported file
				return;
			}
		}
		catch (Exception e)
		{
			// A parse failure is counted and turns the label red. Without "ignore file errors",
			// the progress is marked failed and abort stops later voices and files.
			ErrorLog.log("Application Error", e);
			
			if (createLogFile)
			{
				// The console echo of the error is also inside the log-file guard.
				System.out.println("  ** File Error: " + e.getMessage());	
				logWriter.println("  ** File Error: " + e.getMessage());
			}
			
			fileErrorCount++;
			fileErrorLabel.setBackground(Color.RED);
			fileErrorLabel.setText(" File Errors: " + fileErrorCount);
			
			if (!ignoreFileErrors)
			{
				progress.failed(e.getMessage() + " on file " + sourceFile.getPath(), false);
				
				abort();
			}
		}
		
		//----------------------------------------------------------------------------------
		// Loop through the source voices
		int voiceCount = document.getBank().size();
		for (int ndx = 0; ndx < voiceCount; ndx++)
		{
			// Checked per voice so an abort takes effect inside a file; the return skips building
			// performances and saving.
			if (running)
			{
				Block sourceBlock = document.getBank().getBlock(ndx);
				
				// Update progress bar text
				String voiceName = sourceBlock.toString();
				// runOnEventThread waits until the label update has run before the next voice is
				// sent.
				Runnable runnable = new ItemProgressUpdate(this, voiceName, ndx, voiceCount);
				runOnEventThread(runnable);
				
				//----------------------------------------------------------------------------------
				// Don't transfer the INIT VOICE
				if (!sourceBlock.getName().equals("INIT VOICE"))
				{
					try
					{
						//----------------------------------------------------------------------------------
						// Send sysex message to FS1R
						Fs1rSynth.sendDumpItem(sourceBlock, hasBlock);
						
						// Pauses between sending the dump and reading the voice back from the
						// destination synth.
						SynthLink.pause(100);
						
						// Read the voice and store it in the destination file
						Voice voice = destinationSynth.readVoice(0, 0);
						// The voice read back is stored at the same index it had in the source
						// bank.
						destinationSynth.getVoices().setItem(voice, ndx);
					}
					catch (Exception e)
					{
						ErrorLog.log("Application Error", e);
						midiErrorCount++;
						// This passes midiErrorCount and filesImported; the file counter is not
						// changed here.
						updateProgressLabels(midiErrorCount, filesImported);
						
						if (createLogFile)
						{
							logWriter.println(" ** Error converting DX7 Voice: " + sourceBlock.toString());
						}
						
						if (!ignoreMidiErrors)
						{
							// Without "ignore MIDI errors", this file is left unsaved, but running
							// stays true, so the batch moves on to the next file.
							return;
						}
					}
				}
			}
			else
			{
				return;
			}
		} // for (ndx < voiceCount)
		
		//----------------------------------------------------------------------------------
		// Loop through the source configurations
		if (document.hasOperators())
		{
			// Performance ndx takes operator item ndx when the document has operators, and
			// otherwise takes bank block ndx, one to one.
			for (int ndx = 0; ndx < document.getOperators().size(); ndx++)
			{
				OperatorItem operatorItem = document.getOperators().getOperator(ndx);
				Performance performance = destinationSynth.getPerformances().getPerformance(ndx);
				performance.setData(operatorItem);
			}
		}
		else
		{
			for (int ndx = 0; ndx < document.getBank().size(); ndx++)
			{
				Block block = document.getBank().getBlock(ndx);
				Performance performance = destinationSynth.getPerformances().getPerformance(ndx);
				performance.setData(block);
			}
		}
		
		try
		{
			// Ensure that the directory exists
			File dir = destinationFile.getParentFile();
			if (!dir.exists())
			{
				// mkdirs creates every missing level, so subfolders mirrored from the source tree
				// are created on first use.
				dir.mkdirs();
			}
			
			destinationSynth.saveFile();
		}
		catch (IOException e)
		{
			// A write failure is logged only; it is not counted as a file error, and the batch
			// continues.
			ErrorLog.log("Application Error", e);
			
			if (createLogFile)
			{
				logWriter.println("  ** Error Writing Destination File");		
			}
		}
	}
	
	
	//----------------------------------------------------------------------------------
	public final void updateProgressLabels(int errorCount, int fileCount)
	{
		// Update the user interface on the ui thread
		ProgressLabelUpdate progressLabelUpdate = new ProgressLabelUpdate(this, fileCount, errorCount);
		// The ProgressLabelUpdate constructor takes the file count before the error count, the
		// reverse of this method's parameters.
		runOnEventThread(progressLabelUpdate);
	}
	
	//----------------------------------------------------------------------------------
	private static void runOnEventThread(Runnable run)
	{
		// Runs the task directly on the event thread, since invokeAndWait throws an Error if
		// called there. Otherwise it blocks the worker until the task has run, and logs any
		// failure or interruption.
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
