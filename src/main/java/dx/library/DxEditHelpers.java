package dx.library;

import common.undo.TransferEdit;
import common.synth.db.LinkMap;
import common.synth.GlobalFlags;
import common.synth.Operator;
import common.ClipboardUtil;
import common.Messages;

import alveVio.Document;

import java.awt.dnd.DnDConstants;

import javax.swing.JOptionPane;

/**
 * Performs DX-specific edit operations on the library and documents.
 */
public class DxEditHelpers extends alveVio.transfer.TransferHelper
{

	/**
	 * Pastes a performance entry and, unless the target is locked, copies its voices to the device.
	 * @param copyOrMove the drop action (move, otherwise copy)
	 * @param e the database entry of the performance
	 * @param p the performance to paste to
	 * @param edit the compound edit to add to
	 */
	public static void pastePerformance(int copyOrMove, PerformanceEntry e, model.performance.OperatorItem p,
		common.undo.CompoundEdit2 edit)
	{
		final DxLibrary library = (DxLibrary)e.getOwner();

	    addEdit(copyOrMove, e, p, edit);

	    // For a locked target, only the paste edit is recorded and no voices are copied.
	    if (!ClipboardUtil.isLocked(p.getOwner()))
	    {
	        // One flag per sibling performance. Only the pasted slot is set, so only that
	        // performance is replaced by the copy edit.
	        final boolean[] flags = newBooleanArray(p.getParent().size(), false);
	    	flags[p.getIndex()] = true;
		    copyPerformanceToDevice(edit, library, (Document)p.getOwner(), e, flags);
	    }
	}

	/**
	 * Checks whether transferring performances from the Bank is allowed.
	 * @param d the document to check
	 * @param data the data to check
	 * @param action the drop action; only a copy is accepted
	 * @return true unless the operation is disallowed
	 */
	public static boolean canDropPerformance(Document d, Object data, int action)
	{
		// Anything but a copy is refused.
		if (action != DnDConstants.ACTION_COPY)
			return false;
			
	    if (ClipboardUtil.isLocked(d))
	    	return false;

        	if (data instanceof model.performance.OperatorItem)
            {
        	// When the data is a performance, the clipboard is taken to hold a PerformanceBank.
        	// Any other type throws ClassCastException.
        	final alveVio.bank.PerformanceBank bank =
			    (alveVio.bank.PerformanceBank)ClipboardUtil.getContent();
            	
			// The bank must fit from the drop position, e.g. index 30 with 4 performances needs at
			// least 34 slots.
			if ((((model.performance.OperatorItem)data).getIndex() + bank.size())
				> d.getOperators().size())
			{
        		return false;
			}
			else
            {
            	return true;
            }
		}
		else
        {
        	return false;
        }
	}

	/**
	 * Checks whether copying performances is allowed.
	 * @param d the document to check
	 * @param data the data to check
	 * @param action the drop action; only a copy is accepted
	 * @return true unless the operation is disallowed
	 */
	public static boolean canCopyPerformance(Document d, Object data, int action)
	{
		if (action != DnDConstants.ACTION_COPY)
			return false;

	    if (ClipboardUtil.isLocked(d))
	    	return false;
		
		if (data instanceof model.performance.OperatorItem)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Copies the performances from the Bank into the device.
	 * @param copyOrMove the drop action (move, otherwise copy)
	 * @param bank the Bank to copy from
	 * @param p the OperatorItem to copy to
	 * @param edit the compound edit to add to
	 */
	public static void pastePerformancesFromBank(int copyOrMove, alveVio.bank.PerformanceBank bank,
		model.performance.OperatorItem p, common.undo.CompoundEdit2 edit)
	{
		final DxLibrary library = (DxLibrary)bank.getOwner();
		final Document document = (Document)p.getOwner();

		addMultiEdit(copyOrMove, bank, p, edit); 

        if (!ClipboardUtil.isLocked(p.getOwner()))
        {
        	final Operator items = p.getParent();
	        final boolean[] flags = newBooleanArray(items.size(), false);
	        
	        // Relies on the fit check in canDropPerformance. A bank running past the end indexes
	        // outside flags.
	        for (int i = 0; i < bank.size(); i++)
    	        flags[p.getIndex() + i] = true;
    	        	
		    copyPerformanceToDevice(edit, library, document, bank, flags);
        }
	}

	/**
	 * Checks whether transferring voices from the Bank is allowed.
	 * @param d the document to check
	 * @param data the data to check
	 * @param action the drop action; only a copy is accepted
	 * @return true unless the operation is disallowed
	 */
	public static boolean canDropVoice(Document d, Object data, int action)
	{
		if (action != DnDConstants.ACTION_COPY)
			return false;
			
	    if (ClipboardUtil.isLocked(d))
	    	return false;

        	if (data instanceof model.voice.Block)
            {
        	final alveVio.bank.VoiceBank bank  =
                 (alveVio.bank.VoiceBank)ClipboardUtil.getContent();
            	
			if ((((model.voice.Block)data).getIndex() + bank.size())
				> d.getBank().size())
			{
        		return false;
			}
			else
            {
            	return true;
            }
		}
		else
        {
        	return false;
        }
	}
	
	/**
	 * Checks whether copying voices is allowed.
	 * @param d the document to check
	 * @param data the data to check
	 * @param action the drop action; only a copy is accepted
	 * @return true unless the operation is disallowed
	 */
	public static boolean canCopyVoice(Document d, Object data, int action)
	{
		if (action != DnDConstants.ACTION_COPY)
			return false;
			
	    if (ClipboardUtil.isLocked(d))
	    	return false;
		
		if (data instanceof model.voice.Block)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Pastes a voice entry.
	 * @param copyOrMove the drop action (move, otherwise copy)
	 * @param e the database entry for the voice
	 * @param voice the voice to paste to
	 * @param edit the compound edit to add to
	 */
	public static void pasteVoice(int copyOrMove, VoiceEntry e, Operator voice,
		common.undo.CompoundEdit2 edit)
	{
	    addEdit(copyOrMove, e, voice, edit);
	}

	/**
	 * Copies the voices from the Bank into the device.
	 * @param copyOrMove the drop action (move, otherwise copy)
	 * @param bank the Bank to copy from
	 * @param voice the voice to copy to
	 * @param edit the compound edit to add to
	 */
	public static void pasteVoicesFromBank(int copyOrMove, alveVio.bank.VoiceBank bank,
		model.voice.Block voice, common.undo.CompoundEdit2 edit)
	{
		addMultiEdit(copyOrMove, bank, voice, edit);
	}
	
	/**
	 * Inserts the specified performance voices into the library.
	 * @param edit the compound edit to add copy to
	 * @param library the library
	 * @param document the document
	 * @param source the source OperatorItem or collection
	 * @param flags indicates which indices to use
	 * @return false if the voices could not be copied
	 */
	private static boolean copyPerformanceToDevice(common.undo.CompoundEdit2 edit,
	    DxLibrary library, Document document, Operator source, boolean[] flags)
	{
	    // Write any new initial voice first.
	    
		if (!GlobalFlags.copyVoices)
		    return false;
		
		// Collects library voices the document lacks, matched by name, to be pasted together
		// later.
		final alveVio.bank.VoiceBank bank = new alveVio.bank.VoiceBank();
		bank.setLibrary(library);
    	final int[] indices = newIntArray64(64);

        final int[] pendingInitIndices = newIntArray64(64);
        
       	// source is either one entry or a collection whose children are all PerformanceEntry.
       	if (source instanceof PerformanceEntry)
       	{
			final PerformanceEntry pe = (PerformanceEntry)source;
       	    copyPerformanceVoices(library, document, bank, pe, indices, pendingInitIndices);
       	}
       	else
       	{
			for (int i = 0; i < source.size(); i++)
			{
				final PerformanceEntry contained = (PerformanceEntry)source.get(i);
       	        copyPerformanceVoices(library, document, bank, contained, indices, pendingInitIndices);
       	    }
       	}
       	
        // If no voices are missing, no init memory is needed and the indices resolved so far are
        // used as they are.
        if ((bank.size() != 0) && !addInitVoice(edit, document, bank, indices, pendingInitIndices))
        {
			return false;
		}
		
        addCopyEdit(edit, document, indices, flags);
        
		return true;
	}

	/**
	 * Copies the voices of a given performance that the device lacks to the collision bank.
	 * @param library the library
	 * @param document the document
	 * @param bank the collision bank
	 * @param pe the performance to copy from
	 * @param indices populated with the resolved indices
	 * @param pendingInitIndices populated with pending indices
	 */
	private static void copyPerformanceVoices(DxLibrary library, Document document,
		alveVio.bank.VoiceBank bank, PerformanceEntry pe, int[] indices, int[] pendingInitIndices)
	{
		final LinkMap map = pe.getLinksForEdit();
		final model.performance.OperatorItem p = pe.getPerformance();
		
		for (int i = 0; i < p.size(); i++)
		{
			// Link slot i holds the database id of the voice for part i. -1 means no linked voice.
			final int dbId = map.get(i);
			final model.performance.PerformancePart part = (model.performance.PerformancePart)p.get(i);
		
			if (dbId != -1)
			{
				final VoiceEntry ve = (VoiceEntry)library.getVoices().findById(dbId);
		
				if (ve != null)
				{
					final model.voice.Block voice = ve.getVoice();
					
					// Sets the index of the library voice to the part's voice number. The arrays
					// below are keyed by that number.
					voice.setIndex(part.getVoiceNumber());
                if (document.hasFirstBank() || document.hasSecondBank())
                	{
                    	model.voice.Block existing;
                    	
                    	// A document voice with the same name is reused, and no copy is made.
                    	if ((existing =
	                        (model.voice.Block)document.getBank().findByName(voice.getName(), 0))
	                        	!= null)
                	    {
                        	indices[voice.getIndex()] = existing.getIndex();
                    	}
                    	else 
                    	{
                    	    // A voice used by several parts is added once, and all of them share
                    	    // its bank position.
                    	    if (bank.findByName(voice.getName(), 0) == null)
                    	    {
                    	        bank.add(ve);
                    	    }

                    	    // Bank position only. addInitVoice later adds the start of the init
                    	    // memory run.
                    	    pendingInitIndices[voice.getIndex()] = bank.indexOf(voice.getName());
                    	}
                	}
				}
			}
		}
	}

	/**
	 * Pastes the collision bank at a free "INIT VOICE" memory.
	 * @param edit the compound edit
	 * @param document the document
	 * @param bank the collision bank
	 * @param indices the voice indices associated with the performance data
	 * @param pendingInitIndices the indices to replace with Init Voice
	 * @return false, after telling the user, if the Init Voice could not be found
	 */
	public static boolean addInitVoice(common.undo.CompoundEdit2 edit, Document document,
		alveVio.bank.VoiceBank bank, int[] indices, int[] pendingInitIndices)
    {
        final int initGroup = 1;
        // Group 1 starts at memory 32, e.g. 1 × 32.
        final int startIndex = initGroup * 32;
        final String memName = "INIT VOICE";
		// The condition reads (usePartialGroup && supportsPartialVoices) || !supportsVoices. When
		// it holds, the search starts at 32, otherwise at 0. The bank size is passed with the
		// name.
		final model.voice.Block voice = (model.voice.Block)
	        findNamedItem(document.getBank(), bank.size(),
	            (GlobalFlags.usePartialGroup && document.hasSecondBank() || !document.hasFirstBank() ? startIndex : 0),
	            memName);
	            
        if (voice == null)
        {
            JOptionPane.showMessageDialog(null, "Not enough free \"INIT VOICE\" memories in a row for the voices the"
                + " performances play; their parts keep their old voice numbers.", Messages.getProductName(), JOptionPane.WARNING_MESSAGE);
	        return false;
        }
	        
		// The collected bank is pasted starting at the found INIT VOICE memory.
		addMultiEdit(DnDConstants.ACTION_COPY, bank, voice, edit);

	    for (int i = 0; i < pendingInitIndices.length; i++)
    	{
    	    // Entries left at -1 are not remapped. E.g. an init memory at 40 and bank position 2
    	    // give index 42.
    	    if (pendingInitIndices[i] != -1)
    	    	indices[i] = pendingInitIndices[i] + voice.getIndex();
    	}
    	
    	return true;
    }
    
	/**
	 * Adds the copy edit to the compound edit.
	 * @param edit the compound edit
	 * @param document the document
	 * @param indices the resolved memory indices for the performance voices
	 * @param flags indicates which performances are to be replaced by this edit
	 */
	public static void addCopyEdit(common.undo.CompoundEdit2 edit, Document document,
		int[] indices, boolean[] flags)
    {
        final TransferEdit e = new undo.CopyPerformancesEdit(document, indices,
	        "copy Performances", flags);
        // redo applies the copy at once, and the edit is then kept in the compound edit for undo.
        e.redo();
        edit.addEdit(e);
    }
	
	public static void linkPerformanceVoices(DxLibrary library,
		model.performance.OperatorItem p, LinkMap map, common.synth.db.Route route)
	{
	    final Document document = (Document)p.getOwner();

		// If the global flag is set, link the library-embedded voices
		// to the nodes of this performance.
		
		if (GlobalFlags.linkVoices)
		{
			for (int i = 0; i < p.size(); i++)
			{
				final model.performance.PerformancePart part = (model.performance.PerformancePart)p.get(i);
				
				// Only voice numbers below 64 are linked.
				if (part.getVoiceNumber() < 64)
				{
				    final model.voice.Block voice = document.getBank()
				        .getBlock(part.getVoiceNumber());
				    VoiceEntry voiceEntry = (VoiceEntry)library.getVoices()
						.findEntry(voice);
						
					// A voice not yet in the library is stored as a new linked entry.
					if (voiceEntry == null)
					{
						voiceEntry = new VoiceEntry(voice);
						voiceEntry.setLinked(true);
		                library.addEntry(library.getVoices(), voiceEntry);
					}
					else if (!voiceEntry.isLinked())
					{
				        voiceEntry.getLinks();
						voiceEntry.setLinked(true);
		                // An existing unlinked entry is marked linked, saved, and the tree is told
		                // it changed.
		                library.updateEntry(voiceEntry);
		                library.nodeChanged(voiceEntry);
					}
					
					// Link slot i records the voice database id for part i.
					map.set(i, voiceEntry.getDbId());
					
					if (route != null)
						route.setLink(0 + voice.getIndex(), voiceEntry.getDbId());
				}
			}
		}
	}
}
