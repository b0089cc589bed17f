// Stand-in for Forge's ForgeConfigSpec: only what LevelledWorld and the stand-in host call.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

public class ForgeConfigSpec {
    private final Map<String, ConfigValue<?>> values;

    private ForgeConfigSpec(Map<String, ConfigValue<?>> values) {
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    /** Every value of this spec by its dotted path ("section.key"), in definition order. */
    public Map<String, ConfigValue<?>> getValues() {
        // Forge's getValues returns a nested UnmodifiableConfig, not this flat map keyed by dotted
        // path.
        return values;
    }

    /** The value at a dotted path, or null. */
    public ConfigValue<?> get(String path) {
        return values.get(path);
    }

    /** Sets the value at a dotted path from text; throws IllegalArgumentException on an unknown path or bad value. */
    public void set(String path, String text) {
        ConfigValue<?> value = values.get(path);
        if (value == null) {
            throw new IllegalArgumentException("No config key " + path);
        }
        value.setFromText(text);
    }

    /** Puts every value back to its default. */
    public void reset() {
        values.values().forEach(ConfigValue::reset);
    }

    public static class Builder {
        private final List<String> section = new ArrayList<>();
        private final Map<String, ConfigValue<?>> values = new LinkedHashMap<>();

        public Builder push(String name) {
            section.add(name);
            return this;
        }

        public Builder pop() {
            if (section.isEmpty()) {
                throw new IllegalArgumentException("pop() without push()");
            }
            section.remove(section.size() - 1);
            return this;
        }

        /** Comments are not written anywhere here. */
        public Builder comment(String... lines) {
            return this;
        }

        /** A text value; validator decides which values are allowed. */
        @SuppressWarnings("unchecked")
        public <T> ConfigValue<T> define(String name, T defaultValue, Predicate<Object> validator) {
            // Only String defaults are accepted here, and text values lose surrounding quotes;
            // Forge's define takes a default of any type its config can store.
            if (!(defaultValue instanceof String)) {
                throw new IllegalArgumentException("Unsupported config type " + defaultValue.getClass());
            }
            return add(new ConfigValue<>(path(name), defaultValue, validator, text -> (T) unquote(text)));
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(path(name), defaultValue));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(path(name), defaultValue, min, max));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(path(name), defaultValue, min, max));
        }

        public <E extends Enum<E>> EnumValue<E> defineEnum(String name, E defaultValue) {
            return add(new EnumValue<>(path(name), defaultValue));
        }

        /** A list whose every element passes elementValidator; text is "[a, b, c]" or "a, b, c". */
        public <T> ConfigValue<List<? extends T>> defineList(String name, List<? extends T> defaultValue,
                Predicate<Object> elementValidator) {
            boolean ints = !defaultValue.isEmpty() && defaultValue.get(0) instanceof Integer;
            Predicate<Object> validator = v -> v instanceof List<?> list && list.stream().allMatch(elementValidator);
            Function<String, List<? extends T>> parser = text -> parseList(text, ints);
            return add(new ConfigValue<>(path(name), List.copyOf(defaultValue), validator, parser));
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(values);
        }

        private String path(String name) {
            List<String> parts = new ArrayList<>(section);
            parts.add(name);
            return String.join(".", parts);
        }

        private <V extends ConfigValue<?>> V add(V value) {
            ConfigValue<?> added = value;
            if (values.putIfAbsent(added.path, added) != null) {
                throw new IllegalStateException("Config key defined twice: " + added.path);
            }
            if (!added.validator.test(added.defaultValue)) {
                throw new IllegalArgumentException("Default of " + added.path + " is not valid");
            }
            return value;
        }

        @SuppressWarnings("unchecked")
        private static <T> List<? extends T> parseList(String text, boolean ints) {
            String body = text.trim();
            if (body.startsWith("[") && body.endsWith("]")) {
                body = body.substring(1, body.length() - 1);
            }
            List<Object> out = new ArrayList<>();
            if (!body.isBlank()) {
                for (String part : body.split(",")) {
                    out.add(ints ? (Object) Integer.parseInt(part.trim()) : unquote(part));
                }
            }
            return (List<? extends T>) List.copyOf(out);
        }

        private static String unquote(String text) {
            String s = text.trim();
            return s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"") ? s.substring(1, s.length() - 1) : s;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final String path;
        private final T defaultValue;
        private final Predicate<Object> validator;
        private final Function<String, T> parser;
        private T value;

        ConfigValue(String path, T defaultValue, Predicate<Object> validator,
                Function<String, T> parser) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.validator = validator;
            this.parser = parser;
        }

        @Override
        public T get() {
            return value != null ? value : defaultValue;
        }

        public void set(T newValue) {
            if (newValue == null || !validator.test(newValue)) {
                throw new IllegalArgumentException(newValue + " is not a valid value for " + path);
            }
            value = newValue;
        }

        /** Parses text by this value's type and sets it. */
        public void setFromText(String text) {
            T parsed;
            try {
                parsed = parser.apply(text);
            } catch (RuntimeException e) {
                throw new IllegalArgumentException("'" + text + "' is not a valid value for " + path, e);
            }
            set(parsed);
        }

        public void reset() {
            value = null;
        }

        /** Writes the value to its config file; the stand-in keeps configs in memory, so this only logs. */
        public void save() {
            com.mojang.logging.LogUtils.getLogger().info("Config {} saved as {}", path, get());
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, boolean defaultValue) {
            super(path, defaultValue, v -> v instanceof Boolean, BooleanValue::parse);
        }

        private static Boolean parse(String text) {
            String s = text.trim().toLowerCase();
            if (!s.equals("true") && !s.equals("false")) {
                throw new IllegalArgumentException("not a boolean");
            }
            return Boolean.valueOf(s);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(String path, int defaultValue, int min, int max) {
            super(path, defaultValue, v -> v instanceof Integer i && i >= min && i <= max,
                    text -> Integer.parseInt(text.trim()));
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(String path, double defaultValue, double min, double max) {
            super(path, defaultValue, v -> v instanceof Double d && d >= min && d <= max,
                    text -> Double.parseDouble(text.trim()));
        }
    }

    public static class EnumValue<E extends Enum<E>> extends ConfigValue<E> {
        EnumValue(String path, E defaultValue) {
            super(path, defaultValue, defaultValue.getDeclaringClass()::isInstance,
                    text -> Enum.valueOf(defaultValue.getDeclaringClass(), text.trim().toUpperCase()));
        }
    }
}
