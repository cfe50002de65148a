// Stand-in for Minecraft's TranslatableContents: a lang key with arguments, resolved through Language.
package net.minecraft.network.chat.contents;

import java.util.Arrays;

import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;

public final class TranslatableContents implements ComponentContents {
    private final String key;
    private final Object[] args;

    public TranslatableContents(String key, Object[] args) {
        this.key = key;
        this.args = args;
    }

    public String getKey() {
        return key;
    }

    public Object[] getArgs() {
        return args;
    }

    /** Fills {@code %s} and {@code %n$s} from the arguments; {@code %%} is a percent sign. */
    @Override
    public String resolve() {
        String format = Language.getInstance().getOrDefault(key);
        StringBuilder out = new StringBuilder();
        int next = 0;
        for (int i = 0; i < format.length(); i++) {
            char c = format.charAt(i);
            if (c != '%' || i + 1 >= format.length()) {
                out.append(c);
                continue;
            }
            int end = i + 1;
            while (end < format.length() && Character.isDigit(format.charAt(end))) {
                end++;
            }
            if (format.charAt(i + 1) == '%') {
                out.append('%');
                i++;
            } else if (format.charAt(end) == 's' && end == i + 1) {
                out.append(argText(next++));
                i = end;
            } else if (end > i + 1 && format.startsWith("$s", end)) {
                out.append(argText(Integer.parseInt(format.substring(i + 1, end)) - 1));
                i = end + 1;
            } else {
                // Other percent sequences are copied as they are, while Minecraft falls back to
                // the whole raw format string.
                out.append(c);
            }
        }
        return out.toString();
    }

    private String argText(int index) {
        if (index < 0 || index >= args.length) {
            // A missing argument gives empty text here, while Minecraft shows the whole
            // untranslated format string instead.
            return "";
        }
        Object arg = args[index];
        return arg instanceof Component component ? component.getString() : String.valueOf(arg);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TranslatableContents other && key.equals(other.key) && Arrays.equals(args, other.args);
    }

    @Override
    public int hashCode() {
        return 31 * key.hashCode() + Arrays.hashCode(args);
    }

    @Override
    public String toString() {
        return "translation{key='" + key + "', args=" + Arrays.toString(args) + "}";
    }
}
