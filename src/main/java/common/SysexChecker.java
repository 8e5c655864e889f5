package common;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Tells whether a file is DX7 sysex data: it begins with a Yamaha bulk dump of a single DX7 voice
 * (format 0) or 32 voices (format 9).
 */
public final class SysexChecker
  {
    private SysexChecker()
      {
      }

    public static boolean isDxSysex(final File file) throws IOException
      {
        return find(Files.readAllBytes(file.toPath()))==0;
      }

    /**
     * Where the first DX7 voice dump begins in the bytes, or -1
     */
    public static int find(final byte[] b)
      {
        for (int n=0; n+3<b.length; n++)
          {
            if (b[n]==(byte)0xF0 && b[n+1]==0x43 && (b[n+2]&0xF0)==0 && (b[n+3]==0 || b[n+3]==9)) return n;
          }
        return -1;
      }
  }
