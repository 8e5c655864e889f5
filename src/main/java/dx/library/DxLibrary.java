package dx.library;

import common.Product;
import common.synth.db.LinkMap;
import common.synth.GlobalFlags;
import common.synth.Operator;

import app.sysex.ParameterWriter;
import app.sysex.ChecksumWriter;

import java.util.Vector;

import javax.sound.midi.MidiUnavailableException;

/**
 * The library containing all imported DX voices and performances
 */
public class DxLibrary extends common.synth.db.Library
{
	private VoiceCollection voices = null;
	private PerformanceCollection performances = null;

    /**
     * Creates the DX library.
     */
    public DxLibrary()
    {
		// Children are voices, performances, routes and places, in that order.
		// getLinkedDescriptions casts every child to NodeCollection.
		super("dx.factory", Product.DX_SYNTHESIZER_LIBRARY);
		displayName = "DX Library";

        voices = new VoiceCollection(this);
        performances = new PerformanceCollection(this);

		add(voices);
		add(performances);
		add(routes);
		add(places);
		loadEntries();
    }

    public final VoiceCollection getVoices()
    {
        return voices;
    }

    public final PerformanceCollection getPerformances()
    {
    	return performances;
    }

    /**
	 * Processes a newly-created database entry.
	 * @param frame the frame to use
	 * @param monitor the progress monitor
	 * @param entry the newly-created entry
	 * @return false if the transfer failed
	 */
    @Override
    protected final boolean applyEntry(javax.swing.JFrame frame, javax.swing.ProgressMonitor monitor,
		Operator entry)
	{
	    boolean rc = true;
	    // The flags are read once so that whichever transfer runs sees the same values for this
	    // entry.
	    final boolean markInit = GlobalFlags.markInit;
		final int numVoiceGroups = GlobalFlags.numVoiceGroups;
		final int numPerformanceGroups = GlobalFlags.numPerformanceGroups;
	    final String notes = entry.getTypeName() + ": " + entry.getSourceName() + ": " + entry.getName();
		monitor.setNote(notes);
		
 	    try
 	    {
		// Entries of any other type are skipped and still count as success.
		if (entry instanceof model.voice.Block)
		{
		    transferVoice(frame, (model.voice.Block)entry, markInit,
		    	numVoiceGroups, numPerformanceGroups);
		}
		else if (entry instanceof model.performance.OperatorItem)
		{
		    transferPerformance(frame, (model.performance.OperatorItem)entry, markInit,
		    	numVoiceGroups, numPerformanceGroups);
		}
		}
		catch (common.synth.db.AppException e)
		{
        	// A failed transfer only makes the result false. The exception itself is not reported
        	// here.
        	rc = false;
		}
		
		return rc;
	}

	/**
	 * Gets any entries linked to the specified single entry.
	 * @param obj the specified single entry
	 * @return a list of linked entries
	 */
    @Override
    public final Vector getLinkedEntries(Object obj)
    {
		final Vector list = new Vector();

		if (obj != null)
		{
			if (obj instanceof VoiceEntry)
			{
				final int voiceId = ((VoiceEntry)obj).getDbId();
				
				if (performances != null)
				{
				    for (int i = 0; i < performances.size(); i++)
				    {
				        final PerformanceEntry entry = performances.getPerformance(i);
				        final LinkMap map = entry.getLinks();

				        // Only link slots 0 and 1, parts A and B, are checked. Slot j holds the
				        // database id of the voice used by part j.
				        for (int j = 0; j < 2; j++)
				        {
				        	if (map.get(j) == voiceId)
				        	{
                                // The match adds the performance part object, not the entry.
                                final Object part = entry.getPerformance().get(j);
            			    	list.add(part);
				        	}
				        }
				    }
				}
 			}
		}

		return list;
	}

	/**
	 * Gets a list of string descriptions of links, if any.
	 * @param obj the single entry to match against
	 */
	public final Vector getLinkedDescriptions(Object obj)
	{
	    assert obj != null;

	    // Part labels by link slot: 0 is A, 1 is B.
	    final String[] PERFPARTS = new String[] {"A", "B"};
		final Vector list = new Vector();

		if (obj != null)
		{
		    if (obj instanceof VoiceEntry)
			{
				final int voiceId = ((VoiceEntry)obj).getDbId();

				if (performances != null)
				{
				    for (int i = 0; i < performances.size(); i++)
				    {
				        final PerformanceEntry entry = performances.getPerformance(i);
				        final LinkMap map = entry.getLinks();

				        for (int j = 0; j < 2; j++)
				        {
				        	if (map.get(j) == voiceId)
				        	{
            			    	list.add("Performance: \"" + entry.getName() + "\", Part: " + PERFPARTS[j]);
				        	}
				        }
				    }
				}
 			}
		    else if (obj instanceof common.synth.db.Place)
			{
				final int placeId = ((common.synth.db.Place)obj).getDbId();

				for (int i = 0; i < this.size(); i++)
				{
					final common.synth.NodeCollection collection = (common.synth.NodeCollection)get(i);

					// System collections are left out. Every other child is taken to hold
					// DatabaseEntry objects.
					if (!(collection instanceof common.synth.db.SystemCollection))
					{
						for (int j = 0; j < collection.size(); j++)
					    {
							final common.synth.db.DatabaseEntry entry = (common.synth.db.DatabaseEntry)collection.get(j);

							if (placeId == entry.getPlaceId())
							{
								list.add(
									entry.getTypeName() + ": \"" + entry.getName() + "\"");
							}
						}
			        }
				}
 			}
		}

		return list;
	}

    /**
     * Sends a voice edit to the device.
     * @param voice the voice edit to send (must be non-null)
     * @throws MidiUnavailableException if no Midi device is available
     */
    public static void sendVoice(model.voice.Block voice)
    	throws MidiUnavailableException
    {
    	assert voice != null;
		
		// In voice mode 1, a partial voice first sends its parameter data. Every voice then sends
		// the checksummed data.
		if ((GlobalFlags.voiceMode == 1) && voice.isPartialVoice()) // Partial Voice
		    (new ParameterWriter(voice)).write();
	        	    
        (new ChecksumWriter(voice)).write();
	            
        // Pause after each send before anything else goes out.
        common.synth.midi.SynthLink.pause(100);
    }

	/**
	 * Gets any matching routes for a child selection.
	 * @param child the child to match
	 * @return a list of matched routes
	 */
	public final Vector getMatchingRoutes(common.synth.db.DatabaseEntry child)
	{
		final Vector list = new Vector();
		int start = 0, length = 0;

		// Route slots 0 to 63 are voices and 64 to 95 are performances. Any other entry type
		// matches with start 0 and length 0.
		if (child instanceof VoiceEntry)
		{
			start = 0;
			length = 64;
		}
		else if (child instanceof PerformanceEntry)
		{
			start = 64;
			length = 32;
		}

		for (int i = 0; i < routes.size(); i++)
		{
			final common.synth.db.Route route = (common.synth.db.Route)routes.get(i);
			
			if (route.matches(child, start, length))
				list.add(route);
		}
		
		return list;
	}

	/**
	 * Transfers a voice into the database.
	 * @param frame the frame to use
	 * @param voice the voice to add (non-null singleton)
	 * @param markAsInit true to mark this as the init memory
	 * @param numVoiceGroups the number of voice groups
	 * @param numPerformanceGroups the number of performance groups
	 * @throws AppException if the transfer fails
	 */
	public final void transferVoice(javax.swing.JFrame frame, model.voice.Block voice,
		boolean markAsInit, int numVoiceGroups, int numPerformanceGroups)
		throws common.synth.db.AppException
	{
	    final common.synth.db.Route route = resolveRoute(frame, voice, markAsInit);
	    final String initCheck = "INIT VOICE";

	    // A voice named exactly "INIT VOICE" is never stored.
	    if (!voice.getName().equals(initCheck))
	    {
			// The entry wraps a clone of the voice, not the voice passed in.
			final VoiceEntry entry = new VoiceEntry((model.voice.Block)voice.clone());
			final int dbId = insertEntry(frame, voices, entry, numVoiceGroups, numPerformanceGroups);

			// The voice route slot is the voice index, e.g. voice 5 goes to slot 5.
			if (route != null)
				route.setLink(0 + voice.getIndex(), dbId);
	    }
	}
	
	/**
	 * Transfers a performance into the database.
	 * @param frame the frame to use
	 * @param performance the performance to add (non-null singleton)
	 * @param markAsInit true to mark this as the init memory
	 * @param numVoiceGroups the number of voice groups
	 * @param numPerformanceGroups the number of performance groups
	 * @throws AppException if the transfer fails
	 */
	public final void transferPerformance(javax.swing.JFrame frame,
		model.performance.OperatorItem performance, boolean markAsInit,
		int numVoiceGroups, int numPerformanceGroups)
		throws common.synth.db.AppException
	{
		// Transfer performance and any mapped voices.
		
	    final common.synth.db.Route route = resolveRoute(frame, performance, markAsInit);
	    // Performances named exactly this are never stored.
	    final String initCheck = "InitPerfrmnc";
		
	    if (!performance.getName().equals(initCheck))
	    {
			final PerformanceEntry entry = new PerformanceEntry((model.performance.OperatorItem)performance.clone());
			
			// The entry's link map is filled before the entry is inserted.
			DxEditHelpers.linkPerformanceVoices(this, performance, entry.getLinksForEdit(), route);
			final int dbId = insertEntry(frame, performances, entry, numVoiceGroups, numPerformanceGroups);

			// Performance slots follow the 64 voice slots, e.g. performance 3 goes to slot 67.
			if (route != null)
				route.setLink(64 + performance.getIndex(), dbId);
	    }
	}

	/**
	 * Adds default items.
	 */
	@Override
	protected final void addDefaultItems()
	{
		super.addDefaultItems();

		// The place is added only if no place of that name exists, so repeated calls add no
		// duplicate.
		if (places.findByName("Yamaha", 0) == null)
		    addEntry(places, new common.synth.db.Place("Yamaha"));
	}
}
