package app.sysex;

/**
 * The kind of an FS1R bulk dump, by its address.
 */
public enum BulkType {
	VOICE_BULK("Voice"),
	PERFORMANCE_BULK("Performance"),
	SYSTEM_BULK("System"),
	ERROR("Unknown");

	private final String label;

	BulkType(String label) {
		this.label = label;
	}

	/**
	 * Get Label
	 */
	public String getLabel() {
		return label;
	}
}
