package app.preset;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

/**
 * The categories and names of the FS1R's preset voices (MSB 63, LSB 2-12: banks PA to PK), read
 * from the resource PresetVoices.txt: one line per voice, PA 1-128 first, then PB and on, each
 * line the category, a tab and the name. A voice without a line has an empty category and name.
 */
public final class PresetVoices {

	private static final String[] LINES = read("PresetVoices.txt");

	public static String getCategory(int msb, int lsb, int number) {
		return field(LINES, (lsb - 2) * 128 + number, 0);
	}

	public static String getName(int msb, int lsb, int number) {
		return field(LINES, (lsb - 2) * 128 + number, 1);
	}

	/**
	 * The lines of a resource beside this class
	 */
	static String[] read(String resource) {
		try (InputStream is = PresetVoices.class.getResourceAsStream(resource)) {
			return new String(is.readAllBytes(), StandardCharsets.UTF_8).split("\r?\n");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Field 0 (category) or 1 (name) of a line, empty when missing
	 */
	static String field(String[] lines, int index, int field) {
		String[] fields = index < lines.length ? lines[index].split("\t", 2) : new String[0];
		return field < fields.length ? fields[field] : "";
	}
}
