/*
 * Names the two config files, settings and messages, by their base name.
 */
package net.dorravio.pirate.bungee.bungeecore.files.enums;

public enum CloudFileType {

    SETTINGS("settings"),
    MESSAGES("messages");

    String name;

    CloudFileType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

}
