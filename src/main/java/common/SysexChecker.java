package common;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Tells whether a file holds DX7 sysex data: a Yamaha bulk dump of a single DX7 voice (format 0)
 * or 32 voices (format 9), anywhere in the file.
 */
public final class SysexChecker
  {
    private SysexChecker()
      {
      }

    public static boolean isDxSysex(final File file) throws IOException
      {
        final byte[] b = Files.readAllBytes(file.toPath());
        for (int n=0; n+3<b.length; n++)
          {
            if (b[n]==(byte)0xF0 && b[n+1]==0x43 && (b[n+2]&0xF0)==0 && (b[n+3]==0 || b[n+3]==9)) return true;
          }
        return false;
      }
  }
