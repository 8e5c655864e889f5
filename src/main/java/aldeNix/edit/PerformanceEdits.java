package aldeNix.edit;

/**
 * The edits of performances; transfers go through VoiceEditBase.addTransferEdit.
 */
public class PerformanceEdits extends VoiceEditBase {
}
