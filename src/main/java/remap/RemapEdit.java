package remap;

import common.undo.TransferEdit;

import aldeNix.Fs1rSynth;

/**
 * Renumbers the voices the performances of a synth use: a part on internal voice n moves to
 * voice copyMap[n].
 */
public class RemapEdit extends TransferEdit {

	private final int[] copyMap;
	private final boolean[] preload;

	public RemapEdit(Fs1rSynth ss, int[] copyMap, String name) {
		this(ss, copyMap, name, null);
	}

	public RemapEdit(Fs1rSynth ss, int[] copyMap, String name, boolean[] preload) {
		super(ss, ss, name);
		this.copyMap = copyMap;
		this.preload = preload;
	}

	@Override
	public void redo() {
		throw new UnsupportedOperationException("issue 9");
	}

	@Override
	public void undo() {
		throw new UnsupportedOperationException("issue 9");
	}
}
