package app.preset;

/**
 * The categories and names of the FS1R's preset performances (MSB 63, LSB 65-67: banks PA to
 * PC), read from the resource PresetPerformances.txt in the form PresetVoices reads.
 */
public final class PresetPerformances {

	private static final String[] LINES = PresetVoices.read("PresetPerformances.txt");

	public static String getCategory(int msb, int lsb, int number) {
		return PresetVoices.field(LINES, (lsb - 65) * 128 + number, 0);
	}

	public static String getName(int msb, int lsb, int number) {
		return PresetVoices.field(LINES, (lsb - 65) * 128 + number, 1);
	}
}
