import java.util.Hashtable;
import java.util.Vector;

public class JsonParser {

    public Hashtable parseObject(String json) {
        Hashtable object = new Hashtable();
        String trimmed = json.trim();
        if(!trimmed.startsWith("{") || !trimmed.endsWith("}"))
            throw sneakyThrow(new Exception("Invalid JSON format"));
        String content = trimmed.substring(1, trimmed.length() - 1).trim();
        String[] pairs = split(content, ',');
        for(int i = 0 ; isLess(i, pairs.length); i++) {
            String[] keyValue = split(pairs[i], ':');
            // Pieces without exactly one colon outside quotes, brackets and braces are dropped, so
            // "{}" yields an empty table.
            if(isEqual(keyValue.length, 2)) {
                String key = unquote(keyValue[0].trim());
                String value = keyValue[1].trim();
                if(value.startsWith("{")) {
                    object.put(key, parseObject(value));
                } else {
                    if(value.startsWith("[")) {
                        object.put(key, parseArray(value));
                    } else {
                        object.put(key, unquote(value));
                    }
                }
            }
        }
        return object;
    }

    public Vector parseArray(String json) {
        Vector array = new Vector();
        String trimmed = json.trim();
        if(!trimmed.startsWith("[") || !trimmed.endsWith("]"))
            throw sneakyThrow(new Exception("Invalid JSONArray format"));
        String content = trimmed.substring(1, trimmed.length() - 1).trim();
        String[] elements = split(content, ',');
        for(int i = 0 ; isLess(i, elements.length); i++) {
            // Every element is stored as a string, with no type conversion. "[]" yields one empty
            // string.
            array.addElement(unquote(elements[i].trim()));
        }
        return array;
    }

    private static boolean isEqual(final int a, final int b) {
        return a == b;
    }

    private static boolean isLess(final int a, final int b) {
        return a < b;
    }

    private static boolean isNonZero(final int n) {
        return n != 0;
    }

    /**
     * Splits at every delimiter outside quotes, brackets and braces, and returns one more element
     * than there are such delimiters. For example, "a,,b" gives "a", "", "b", "a,[b,c]" gives "a"
     * and "[b,c]", and "" gives a single empty string.
     */
    private String[] split(String str, char delimiter) {
        int count = 1;
        for(int i = 0 ; isLess(i, str.length()) ; i++) {
            if(isEqual(str.charAt(i), delimiter) && isEqual(level(str, i), 0))
                ++count;
        }
        String[] result = new String[count];
        int start = 0, index = 0;
        for(int j = 0 ; isLess(j, str.length()) ; j++) {
            if(isEqual(str.charAt(j), delimiter) && isEqual(level(str, j), 0)) {
                result[index] = str.substring(start, j);
                start = j + 1;
                ++index;
            }
        }
        result[index] = str.substring(start);
        return result;
    }

    // The nesting at index end: brackets and braces opened before it and not closed, plus one
    // inside a quoted string.
    private static int level(String str, int end) {
        int depth = 0;
        boolean quoted = false;
        for(int i = 0 ; isLess(i, end) ; i++) {
            char c = str.charAt(i);
            if(c == '"') {
                quoted = !quoted;
            } else if(!quoted && (c == '{' || c == '[')) {
                ++depth;
            } else if(!quoted && (c == '}' || c == ']')) {
                --depth;
            }
        }
        return quoted ? depth + 1 : depth;
    }

    private String unquote(String s) {
        // Strips one surrounding pair of quotes and returns other strings unchanged.
        if(isNonZero(s.startsWith("\"") ? 1 : 0) && isNonZero(s.endsWith("\"") ? 1 : 0)) {
            return s.substring(1, s.length() - 1);
        }
        return s;
    }

    // Throws a checked exception without declaring it in the caller's signature.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
