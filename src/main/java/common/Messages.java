package common;

/**
 * Product texts.
 */
public final class Messages
  {
    private Messages()
      {
      }

    /**
     * Get Product Name
     */
    public static String getProductName()
      {
        return "AldeNix";
      }
  }
