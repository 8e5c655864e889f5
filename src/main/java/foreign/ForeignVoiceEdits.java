package foreign;

import app.voice.Voice;
import common.synth.midi.SynthLink;
import common.undo.CompoundEdit2;

import aldeNix.Fs1rSynth;
import aldeNix.edit.VoiceEditBase;
import aldeNix.selection.ForeignVoiceBank;
import aldeNix.selection.VoiceMap;

import java.awt.dnd.DnDConstants;

/**
 * Edits that paste foreign (DX7) voices as FS1R voices.
 */
public final class ForeignVoiceEdits {

	/**
	 * leaves ce open for the caller to end and post.
	 */
	public static void addForeignVoiceEdit(int operation, ForeignVoice clipboard, Voice voice, CompoundEdit2 ce) {
		ForeignVoiceBank bank = new ForeignVoiceBank();
		bank.add(clipboard);
		addForeignVoiceEdit(operation, bank, voice, ce);
	}

	/**
	 * Converts the voices through the FS1R as the DX7 file conversion does (each sent to the FS1R
	 * and read back) and copies them onto voice and the voices after it; the foreign voices stay
	 * as they are. leaves ce open for the caller to end and post.
	 */
	public static void addForeignVoiceEdit(int operation, ForeignVoiceBank clipboard, Voice voice, CompoundEdit2 ce) {
		Fs1rSynth ss = (Fs1rSynth) voice.getOwner();
		VoiceMap converted = new VoiceMap();
		try {
			SynthLink.beginTransfer();
			for (int n = 0; n < clipboard.size(); n++) {
				Fs1rSynth.sendDumpItem(((ForeignVoice) clipboard.get(n)).getBlock(), false);
				SynthLink.pause(100);
				converted.add(ss.readVoice(0, 0));
			}
		} catch (Exception e) {
			throw new IllegalStateException(e.getMessage(), e);
		} finally {
			SynthLink.endTransfer();
		}
		VoiceEditBase.addTransferEdit(DnDConstants.ACTION_COPY, converted, voice, ce);
	}
}
