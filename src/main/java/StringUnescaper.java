public class StringUnescaper
{
  private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

  public static String unescape(String s)
  {
    StringBuffer buffer = new StringBuffer();
    for (int i = 0; i < s.length(); i++)
      if ((s.charAt(i) == '\\') && (i < s.length() - 1))
      {
        if (s.charAt(i + 1) == 'b')
          buffer.append('\b');
        else if (s.charAt(i + 1) == 't')
          buffer.append('\t');
        else if (s.charAt(i + 1) == 'f')
          buffer.append('\f');
        else if (s.charAt(i + 1) == 'r')
          buffer.append('\r');
        else if (s.charAt(i + 1) == 'n')
          buffer.append('\n');
        else if ((s.charAt(i + 1) == 'u') && (i < s.length() - 5))
        {
          buffer.append((char)Integer.parseInt(s.substring(i + 2, i + 6), 16));
          i += 4;
        }
        else if ((s.charAt(i + 1) == 'x') && (i < s.length() - 3))
        {
          buffer.append((char)Integer.parseInt(s.substring(i + 2, i + 4), 16));
          i += 2;
        }
        else
        {
          buffer.append(s.charAt(i + 1));
        }
        i++;
      }
      else
      {
        buffer.append(s.charAt(i));
      }
    return buffer.toString();
  }
}
