package net.dorravio.pirate.bungee.bungeecore.files;

import net.dorravio.pirate.bungee.bungeecore.BungeeCore;
import net.dorravio.pirate.bungee.bungeecore.files.enums.CloudFileType;
import net.md_5.bungee.config.Configuration;

/**
 * Loads the plugin's YAML files by their type, through the plugin's FileManager.
 */
public class FileUtils {

    private BungeeCore plugin;

    public FileUtils(BungeeCore plugin) {
        this.plugin = plugin;
    }

    /**
     * Loads the data-folder file that the type names, seeding it first from the bundled default
     * when it is missing.
     *
     * @param fileType the file to load.
     * @return the loaded configuration, or null if it could not be read.
     */
    public Configuration getFileByType(CloudFileType fileType) {
        // Called only so that a missing file is seeded from the bundled default. Its result is
        // dropped, and getConfig then reads the file of the same name.
        plugin.getFileManager().getFile(fileType.getName());
        return plugin.getFileManager().getConfig(fileType.getName());
    }
}
