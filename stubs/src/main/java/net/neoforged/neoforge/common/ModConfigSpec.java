// Stand-in for NeoForge's ModConfigSpec: config values grouped in sections; each holds its default until set.
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.fml.config.IConfigSpec;

public class ModConfigSpec implements IConfigSpec {
    private final List<String> paths;

    private ModConfigSpec(List<String> paths) {
        this.paths = List.copyOf(paths);
    }

    @Override
    public List<String> paths() {
        return paths;
    }

    public static class Builder {
        private final List<String> sections = new ArrayList<>();
        private final List<String> paths = new ArrayList<>();

        public Builder push(String section) {
            sections.add(section);
            return this;
        }

        public Builder pop() {
            sections.removeLast();
            return this;
        }

        /** Comments end up in the config file, which the stand-in does not write. */
        public Builder comment(String... comment) {
            return this;
        }

        private String path(String name) {
            String path = sections.isEmpty() ? name : String.join(".", sections) + "." + name;
            paths.add(path);
            return path;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return new BooleanValue(path(name), defaultValue);
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            // This stub ignores min and max, so no value is clamped or corrected, whereas NeoForge
            // checks values loaded from the config file against the range.
            return new IntValue(path(name), defaultValue);
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return new DoubleValue(path(name), defaultValue);
        }

        public ModConfigSpec build() {
            if (!sections.isEmpty()) {
                throw new IllegalStateException("Config section " + sections + " was pushed and never popped");
            }
            return new ModConfigSpec(paths);
        }
    }

    public static class ConfigValue<T> {
        private final T defaultValue;
        private T value;

        /** The path was recorded in the spec's paths when the value was defined. */
        ConfigValue(String path, T defaultValue) {
            this.defaultValue = defaultValue;
            this.value = defaultValue;
        }

        /**
         * This stub returns the default, or the last set value, at any time, whereas NeoForge's
         * get throws until the config has been loaded.
         */
        public T get() {
            return value;
        }

        public void set(T value) {
            this.value = value;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, Boolean defaultValue) {
            super(path, defaultValue);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(String path, Integer defaultValue) {
            super(path, defaultValue);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(String path, Double defaultValue) {
            super(path, defaultValue);
        }
    }
}
