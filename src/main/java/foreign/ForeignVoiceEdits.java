package foreign;

import app.voice.Voice;
import common.undo.CompoundEdit2;

import aldeNix.selection.ForeignVoiceBank;

/**
 * Edits that paste foreign (DX7) voices as FS1R voices.
 */
public final class ForeignVoiceEdits {

	/**
	 * leaves ce open for the caller to end and post.
	 */
	public static void addForeignVoiceEdit(int operation, ForeignVoice clipboard, Voice voice, CompoundEdit2 ce) {
		throw new UnsupportedOperationException("issue 9");
	}

	public static void addForeignVoiceEdit(int operation, ForeignVoiceBank clipboard, Voice voice, CompoundEdit2 ce) {
		throw new UnsupportedOperationException("issue 9");
	}
}
