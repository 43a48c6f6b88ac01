/*
 * Loads text tables for one of several languages listed in "/langs.utf8", or a single fixed file
 * when there is no such list. loadLanguages must run first. It builds a comma-terminated name list
 * and a packed string of fixed-width file paths, and counts the languages. loadText uses
 * languageIndex to cut one path out of that packed string and reads the file through readTextFile.
 * setLanguage cuts the two-character code out of the same string and hands it to Net.
 */
package unnamed;

import com.ixtatec.game.Gamelet;

import java.io.DataInputStream;

public abstract class LocalizedText extends InputScreen
{
    /**
     * Every name is followed by a comma, e.g. "English,Deutsch,", which getLanguageName relies on
     * to find the end of the last name.
     */
    private String langNames = "";
    /**
     * Entries are joined with no separator, so entry i starts at i * KEY_STRIDE; this holds only
     * while every code is exactly two characters long.
     */
    private String langPaths = "";
    public int languageIndex;
    // length of one "/text_xx.utf8" entry in langPaths
    public static final int KEY_STRIDE = "/text_".length() + 2
                                  + ".utf8".length();
    /**
     * Static, so the count is shared by every instance. It is incremented once per name read and
     * forced to 1 when loading fails.
     */
    private static int langCount;

    public final char[][] loadText(int resourceId)
    {
        char[][] names = null;

        if(isMultiLanguage())
        {
            // An index of -1 means no language has been chosen, so the first entry is used.
            // Example: idx 2 takes substring(26, 39), the third 13-character path.
            int idx = languageIndex != -1 ? languageIndex : 0;
            String path = langPaths.substring(idx * KEY_STRIDE,
                                             idx * KEY_STRIDE
                                             + KEY_STRIDE);
            names = readTextFile(path, resourceId);
            offersLanguageChoice();
        } else {
            names = readTextFile("/text_.utf8", resourceId);
        }

        return names;
    }

    public final void setLanguage(int index)
    {
        languageIndex = index;
        if(index != -1 && langPaths != null && langPaths.length() > 0)
        {
            // The code sits right after "/text_" inside the entry. Example: index 1 takes
            // characters 19 to 21 of the packed string.
            String langCode = langPaths.substring(index * KEY_STRIDE
                                                 + "/text_".length(),
                                                 index * KEY_STRIDE
                                                 + "/text_".length() + 2);
            Net.setLanguage(Gamelet.getInstance(), langCode);
        } else
        {
            // Reached for index -1 or when no language list was loaded.
            Net.setDefaultLanguage(Gamelet.getInstance());
        }
    }

    public final void loadLanguages()
    {
        try
        {
            DataInputStream in = ResourceLoader.openResource("/langs.utf8");
            try
            {
                // entries alternate between a language name and its code
                boolean readingCode = false;
                // count is the number of strings, not of name/code pairs, so names and codes must
                // alternate, starting with a name.
                int count = in.readShort();

                for(int i = 0; i < count; i++)
                {
                    String str = in.readUTF();
                    if(!readingCode)
                    {
                        langNames = (new StringBuffer(String.valueOf(langNames)))
                                     .append(str).append(',').toString();
                        readingCode = true;
                        langCount++;
                    } else
                    {
                        langPaths = (new StringBuffer(String.valueOf(langPaths)))
                                     .append("/text_").append(str).append(".utf8")
                                     .toString();
                        readingCode = false;
                    }
                }
            } finally
            {
                in.close();
            }
        }
        catch(Exception ex)
        {
            // Any failure (missing file, short read) leaves exactly one language, so
            // isMultiLanguage is false and loadText falls back to the fixed default file.
            langCount = 1;
        }
    }

    public final boolean isMultiLanguage()
    {
        if(langCount > 1)
            return true;
        else
            return false;
    }

    public final boolean offersLanguageChoice()
    {
        String oper = getOperatorCommunity();

        // The choice is offered only when there is no operator community or when it is "IPC", and
        // then only if more than one language exists.
        if(oper == null || oper.equals("IPC"))
            return isMultiLanguage();
        else
            return false;
    }

    public final char[] getLanguageName(int index)
    {
        int nameIndex = 0;
        int startPos = 0;

        for(int i = 0; i < langNames.length(); i++)
        {
            // langNames always ends with a comma, so the last-character check only ever meets that
            // trailing comma. Example: "en,de," with index 1 passes the comma at 2 (nameIndex
            // becomes 1, start 3), then returns substring(3, 5) = "de".
            if(langNames.charAt(i) == ',' || i == langNames.length() - 1)
            {
                if(nameIndex == index)
                    return langNames.substring(startPos, i).toCharArray();
                nameIndex++;
                startPos = i + 1;
            }
        }

        // Reached when index is negative or not below the number of names.
        return null;
    }

    public final int getLangCount()
    {
        return langCount;
    }

}
