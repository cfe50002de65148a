// Stand-in for Minecraft's Language: en_us translations read from every assets/*/lang/en_us.json on the class path.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.packs.ClasspathResources;

public final class Language {
    private static Language instance;

    private final Map<String, String> translations;

    private Language(Map<String, String> translations) {
        this.translations = translations;
    }

    public static synchronized Language getInstance() {
        if (instance == null) {
            Map<String, String> translations = new HashMap<>();
            // Every namespace's en_us file is merged here; Minecraft's own default language loads
            // only the vanilla file.
            ClasspathResources.list("assets", "lang", ".json").forEach(resource -> {
                if (resource.id().getPath().equals("en_us")) {
                    for (Map.Entry<String, JsonElement> entry : JsonParser.parseString(resource.text()).getAsJsonObject().entrySet()) {
                        translations.put(entry.getKey(), entry.getValue().getAsString());
                    }
                }
            });
            instance = new Language(translations);
        }
        return instance;
    }

    /** The translation, or the key itself when there is none. */
    public String getOrDefault(String key) {
        return translations.getOrDefault(key, key);
    }
}
