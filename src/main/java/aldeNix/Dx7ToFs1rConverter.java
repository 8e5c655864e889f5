/*
 * Converts a DX7 cartridge, DX7 sysex dump or DX7 sequence file into FS1R data as a background
 * task, using the connected synth for the conversion. doWork parses the owner's file into a
 * Document and sends each block of its bank to the synth. After each block it reads the resulting
 * voice back into the owner's voice bank at the same slot, then fills the owner's performances and
 * refreshes its display. The owner supplies the file and receives the results, and the MIDI link
 * is opened with beginTransfer before the loop. The finally block runs endTransfer on every exit,
 * including the early return for an unrecognised file.
 */
package aldeNix;

import common.BackgroundTask;
import common.DataFormat;
import common.Messages;
import common.SysexChecker;
import common.ErrorLog;
import common.synth.GlobalFlags;
import common.synth.midi.SynthLink;

import app.performance.Performance;
import app.voice.Voice;

import model.voice.Block;
import model.performance.OperatorItem;

import dx7.sequence.io.Dx7SequenceReader;

import alveVio.Document;
import alveVio.transfer.DxFileHandler;

import app.sysex.Fs1rMidiTester;

import java.awt.Component;

import javax.swing.JOptionPane;
import javax.swing.ProgressMonitor;

/**
 * DX7 File Conversion Task
 */
final class Dx7ToFs1rConverter extends BackgroundTask

  {
    /**
     * Synth that Receives the Converted Data
     */
    private Fs1rSynth owner;

    /**
     * Dialog Parent
     */
    private Component dialogParent;


    /**
     * Constructor
     */
    Dx7ToFs1rConverter(final Fs1rSynth owner, final Component component, final Component dialogParent)
      {
        // component goes to the BackgroundTask base; dialogParent is kept separately as the parent
        // of both the progress monitor and the error dialog.
        super(component);

        // Init State
        this.owner = owner;
        this.dialogParent = dialogParent;
      }


    /**
     * Run
     */
    @Override
    public final void doWork()
      {
        // Read File
        ProgressMonitor dialog = null;
        // Set before the file is parsed, so from here on the owner counts as an FS1R sysex file,
        // and a later saveFile writes sysex. This holds even when the file is unrecognised and the
        // method returns early.
        owner.model = DataFormat.FS1R_SYX;
        try
          {
            final Document document;
            // Only the two DX7 file branches set this, from the handler's getHasBlock. It decides
            // whether sendDumpItem writes the parameter messages ahead of the checksum block.
            // Sequence files leave it false.
            boolean reportErrors = false;

            // Test for Dx7 Cartridge
            if (DxFileHandler.isSupportedFile(this.owner.file))
              {
                document = new Document(this.owner.file, DataFormat.SYX, true, true, false);
                final DxFileHandler handler = new DxFileHandler();
                handler.read(owner.file, document, GlobalFlags.checkChecksums);
                handler.getHasMarker();
                reportErrors = handler.getHasBlock();
              }

            // Test for Dx7 Editor Dump Block Data
            else if (SysexChecker.isDxSysex(this.owner.file))
              {
                // Read exactly like the cartridge case; only the detection test that selects this
                // branch differs.
                document = new Document(this.owner.file, DataFormat.SYX, true, true, false);
                final DxFileHandler handler = new DxFileHandler();
                handler.read(owner.file, document, GlobalFlags.checkChecksums);
                handler.getHasMarker();
                reportErrors = handler.getHasBlock();
              }

            // Test for Dx7 Track Data
            else if (Dx7SequenceReader.isDx7Sequence(this.owner.file))
              {
                // Sequences use the DX7_SQ format and are converted by Dx7SequenceReader rather
                // than read by DxFileHandler, so reportErrors stays false for them.
                document = new Document(this.owner.file, DataFormat.DX7_SQ, true, false, false);
                final Dx7SequenceReader handler = new Dx7SequenceReader();
                handler.convert(this.owner.file, document);
              }
            else
              return;

            // Open Progress Dialog
            SynthLink.beginTransfer();
            // Progress runs from 0 to the number of blocks. The zero popup delays set below make
            // the dialog appear at once instead of after Swing's default wait.
            dialog = new ProgressMonitor(
                this.dialogParent, "Converting DX7 to FS1R Format. Please Wait ...",  "", 0, document.getBank().size());
            dialog.setProgress(0);
            dialog.setMillisToDecideToPopup(0);
            dialog.setMillisToPopup(0);

            // Transmit blocks
            for (int n=0; n<document.getBank().size(); ++n)
              {
                // Update Progress
                final Block block = document.getBank().getBlock(n);
                dialog.setProgress(n);
                dialog.setNote(block.toString());

                // Send Block
                Fs1rSynth.sendDumpItem(block, reportErrors);

                // Pause
                SynthLink.pause(100);

                // Read Voice
                Voice voice = this.owner.readVoice(0, 0);
                // Block n of the DX7 bank becomes FS1R voice n. readVoice(0, 0) reads the part 0
                // edit buffer only after the block was sent and the 100 ms pause gave the synth
                // time to apply it.
                this.owner.voices.setItem(voice, n);
              }

            // Performances
            if (document.hasOperators())
              {
                // If the document carries operator items, performance n takes operator item n;
                // otherwise performance n is built from bank block n.
                for (int n=0; n<document.getOperators().size(); ++n)
                  {
                    final OperatorItem item = document.getOperators().getOperator(n);
                    final Performance perf = this.owner.performances.getPerformance(n);
                    perf.setData(item);
                  }
              }
            else
              {
                for (int n=0; n<document.getBank().size(); ++n)
                  {
                    final Block data = document.getBank().getBlock(n);
                    final Performance nextPerf = this.owner.performances.getPerformance(n);
                    nextPerf.setData(data);
                  }
              }

            // Refresh Item Display
            this.owner.refreshItems();
          }
        catch (final Exception e)
          {
            // Any failure stops the remaining blocks, including an ImportException from a
            // readVoice checksum error. Voices already stored in the bank stay there.
            ErrorLog.log("Application Error", e);
            JOptionPane.showMessageDialog(this.dialogParent, e.getMessage(), Messages.getProductName()+" Error", JOptionPane.ERROR_MESSAGE );
          }
        finally
          {
            // The dialog exists only if parsing got as far as the transfer.
            if (dialog!=null) dialog.close();
            SynthLink.endTransfer();
          }
      }


    /**
     * Cancel
     */
    @Override
    public final void cancel()
      {
      }


  }
