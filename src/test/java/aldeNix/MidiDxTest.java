/*
 * Sends a DX document, its bank and one of its voices to a MIDI output port from the MIDI menu. It
 * then requests a dump from the device on that port and reads the name back from the answer.
 * `ports`, `onEdt`, `click`, `select` and the closer thread come from `MidiFs1rTest`. Sending runs
 * with no input port chosen; `answer` sets the input port only for its own request and clears it
 * again afterwards.
 */
package aldeNix;

import static aldeNix.MidiFs1rTest.click;
import static aldeNix.MidiFs1rTest.onEdt;
import static aldeNix.MidiFs1rTest.select;
import static org.junit.jupiter.api.Assertions.assertEquals;

import alveVio.Document;

import common.DataFormat;
import common.synth.midi.MidiInPort;
import common.synth.midi.SynthLink;

import java.io.ByteArrayInputStream;
import java.io.File;

import model.voice.Block;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A DX document, its bank and a voice sent to the DX7 stand-in with no input port chosen are
 * answered back from it.
 */
class MidiDxTest
  {
    @BeforeAll
    static void startCloser()
      {
        MidiFs1rTest.closer.start();
      }

    @AfterAll
    static void stopCloser()
      {
        MidiFs1rTest.closer.stop();
      }

    static void name(final Block block, final String name) throws Exception
      {
        final byte[] voice = new byte[128];
        // The name is placed at bytes 118 to 127 of a 128-byte block read by `readAlt`, and every
        // other byte is zero.
        System.arraycopy(name.getBytes(), 0, voice, 118, 10);
        block.readAlt(new ByteArrayInputStream(voice));
      }

    /**
     * The name in the answer to a DX dump request of the given format, at the given place
     */
    static String answer(final int format, final int at) throws Exception
      {
        // Output and input are set to the same port for the request.
        MidiFs1rTest.ports("DX7 stand-in", "DX7 stand-in");
        final MidiInPort in = SynthLink.getPort();
        // The format byte picks the kind of dump: 9 is used below for the whole bank and 0 for a
        // single voice.
        SynthLink.send(new byte[] {(byte)0xF0, 0x43, 0x20, (byte)format, (byte)0xF7});
        // Skips the six header bytes of the answer and reads ten name bytes at `at`. For the bank,
        // 31*128+118 = 4086 is the name of block 31.
        final String name = new String(in.receive(), 6+at, 10);
        // The transfer is ended and the input port is cleared, so the next send again runs without
        // one.
        SynthLink.endTransfer();
        MidiFs1rTest.ports("DX7 stand-in", "");
        return name;
      }

    @Test
    void documentBankAndVoiceAreAnsweredBack() throws Exception
      {
        // the sends need no input port
        MidiFs1rTest.ports("DX7 stand-in", "");
        onEdt(() ->
          {
            final AldeNix w = new AldeNix();
            final Document doc = new Document(new File("dx.syx"), DataFormat.SYX, true, false, false);
            // Block 31, the last of the 32 whose names the bank answers are read from.
            name(doc.getBank().getBlock(31), "DOCUMENT32");
            w.addDocument(doc);
            click(w.midiMenu, "Send DX Document to DX7");
            assertEquals("DOCUMENT32", answer(9, 31*128+118));

            name(doc.getBank().getBlock(31), "BANK 32   ");
            click(w.midiMenu, "Send DX Bank to DX7");
            assertEquals("BANK 32   ", answer(9, 31*128+118));

            name(doc.getBank().getBlock(2), "VOICE 3   ");
            // The block is selected so that "Send DX Voice to DX7" sends this voice.
            select(w, doc.getBank().getBlock(2));
            click(w.midiMenu, "Send DX Voice to DX7");
            assertEquals("VOICE 3   ", answer(0, 145));
            w.dispose();
          });
      }
  }
