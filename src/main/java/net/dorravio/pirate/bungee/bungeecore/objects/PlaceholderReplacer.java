package net.dorravio.pirate.bungee.bungeecore.objects;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Replaces placeholders such as "&lt;server&gt;" in a message with their values.
 */
public class PlaceholderReplacer {

    /**
     * Insertion order sets the order of replacement, so a value holding a later placeholder is
     * replaced too: "<a>"→"<b>" then "<b>"→"x" turns "<a>" into "x".
     */
    private Map<String, String> placeholders = new LinkedHashMap<>();

    /**
     * Adds a placeholder and the value that replaces it.
     *
     * @param placeholder text to replace, e.g. "&lt;server&gt;".
     * @param value text to put in its place.
     * @return this replacer, for chaining.
     */
    public PlaceholderReplacer addPlaceholder(String placeholder, String value) {
        placeholders.put(placeholder, value);
        return this;
    }

    /**
     * Replaces every added placeholder in the message with its value.
     *
     * @param message the message to fill in.
     * @return the message with the placeholders replaced.
     */
    public String parse(String message) {
        for (Map.Entry<String, String> entry : placeholders.entrySet()) {
            // Literal, not regex, and replaces every occurrence.
            message = message.replace(entry.getKey(), entry.getValue());
        }
        return message;
    }
}
