/*
 * Reads a language resource as raw bytes, splits it into lines at carriage returns and decodes
 * each line from UTF-8. It returns one string per line in file order, or null if anything in the
 * read fails.
 */
import java.io.InputStream;
import java.util.Vector;

public final class LanguageLoader {

    public static String[] loadStrings(int lang, start midlet) {
        try {
            // 97 is 'a', so lang 0 reads /lang/a, lang 1 reads /lang/b, and so on.
            InputStream in = midlet.getClass().getResourceAsStream("/lang/" + (char)(97 + lang));
            StringBuffer line = new StringBuffer();
            Vector lines = new Vector();
            int i = 0;
            while ((i = in.read()) != -1)
            {
                // Only a carriage return ends a line, so a lone line feed stays inside the line
                // text.
                if (i == 13)
                {
                    // skip the line feed after the carriage return
                    in.read();
                    lines.addElement(line.toString());
                    line = new StringBuffer();
                }
                else
                {
                    line.append((char)i);
                }
            }

            // The text after the last carriage return is always added, so a file ending in CR LF
            // gives a trailing empty string.
            lines.addElement(line.toString());
            try
            {
                in.close();
            }
            catch (Exception ex) { }
            String[] strings = new String[lines.size()];
            for (int index = 0; index <= strings.length - 1; index++)
            { 
                strings[index] = (String)lines.elementAt(index);
                // drop the byte order mark of the first line
                if (index == 0)
                    strings[0] = strings[0].substring(3);

				try
				{
					// Each byte was appended as one char, so the line is turned back into bytes
					// with the platform encoding and decoded as UTF-8; if that throws, the raw
					// line is kept.
					strings[index] = Utf8Decoder.decode(strings[index].getBytes(), 0, strings[index].length());
				}
				catch (Exception x)
				{ }
            }
			return strings;
        }
        catch (Exception e)
        {
            // This also catches a missing resource, where getResourceAsStream returns null and the
            // first read throws.
            return null;
        }
    }
}
