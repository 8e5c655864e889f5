package foreign;

import common.synth.Operator;

import model.voice.Block;

import java.awt.datatransfer.DataFlavor;

/**
 * A voice of another synth (a DX7 voice) on the clipboard, to be pasted as an FS1R voice.
 */
public class ForeignVoice extends Operator {

	public static final DataFlavor VOICE_FLAVOR = new DataFlavor(ForeignVoice.class, "FOREIGN VOICE");

	private final Block block;

	public ForeignVoice(Block block) {
		super(block.getParent(), block.getIndex());
		this.block = block;
		this.displayName = block.getDisplayName();
		this.flavors[0] = VOICE_FLAVOR;
	}

	public Block getBlock() {
		return this.block;
	}
}
