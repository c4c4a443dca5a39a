package net.dorravio.pirate.bungee.bungeecore.files;

import com.google.common.io.ByteStreams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.dorravio.pirate.bungee.bungeecore.BungeeCore;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

/**
 * Creates and loads the plugin's YAML files, seeding each missing file from the bundled resource
 * of the same path.
 */
public class FileManager {

    /* -----
     * Variables
     */
    private BungeeCore plugin;

    /* -----
     * Constructor
     */
    public FileManager(BungeeCore plugin) {
        // The data folder is created up front so the later createNewFile calls have a parent
        // directory to write into.
        this.plugin = plugin;
        // We check that it exists, if not, we will create it.
        if (!plugin.getDataFolder().exists()) {
            plugin.getDataFolder().mkdirs();
        }
    }

    // WRITE
    /**
     * Writes a configuration file.
     *
     * @param configFile Configuration file to write.
     * @param folder Folder that the configuration file is in.
     * @param file Configuration file to write.
     * @return boolean if it was successful in writting the file.
     */
    public boolean createConfig(File configFile, String folder, String file) {
        // An existing file is never overwritten, so user edits survive restarts; this returns true
        // once the file exists or was seeded.
        if (!configFile.exists()) {
            try {
                //Create the folder and the empty file
                configFile.getParentFile().mkdirs();
                configFile.createNewFile();
                //Open the bundled resource with the default contents
                try (final InputStream is = plugin.getResourceAsStream(folder + "/" + file + ".yml");
                     final OutputStream os = new FileOutputStream(configFile)) {
                    //Copy the default values into the new file
                    ByteStreams.copy(is, os);
                }
            } catch (IOException | RuntimeException e) {
                // A failure removes the half-made file and aborts with an unchecked exception
                // instead of returning false.
                configFile.delete();
                throw new RuntimeException("Unable to create configuration file", e);
            }
        }
        return true;
    }

    /**
     * Writes a configuration file.
     *
     * @param configFile Configuration file to write.
     * @param file Configuration file to write.
     * @return boolean if it was successful in writting the file.
     */
    public boolean createConfig(File configFile, String file) {
        // Unlike the folder variant, failures here are printed and reported as false.
        try {
            if (!configFile.exists()) {
                try {

                    //Create the empty file
                    configFile.createNewFile();
                    //Open the bundled resource with the default contents
                    try (final InputStream is = plugin.getResourceAsStream(file + ".yml");
                         final OutputStream os = new FileOutputStream(configFile)) {
                        //Copy the default values into the new file
                        ByteStreams.copy(is, os);
                    }
                } catch (IOException | RuntimeException e) {
                    configFile.delete();
                    throw new RuntimeException("Unable to create configuration file", e);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    // GET
    /**
     * Get a file with the correct extension (".yml").
     *
     * @param folder The folder the file is in.
     * @param file The name of the file.
     * @return File configuration file you are after.
     */
    public File getFile(String folder, String file) {

        final File configFile = new File(plugin.getDataFolder() + File.separator + folder, file + ".yml");
        // If the copy fails, the new file is deleted so that later calls don't treat it as present.
        if (!configFile.exists()) {
            try {
                //Create the folder and the empty file
                configFile.getParentFile().mkdirs();
                configFile.createNewFile();
                //Open the bundled resource with the default contents
                try (final InputStream is = plugin.getResourceAsStream(folder + "/" + file + ".yml");
                     final OutputStream os = new FileOutputStream(configFile)) {
                    //Copy the default values into the new file
                    ByteStreams.copy(is, os);
                }
            } catch (IOException | RuntimeException e) {
                configFile.delete();
                throw new RuntimeException("Unable to create configuration file", e);
            }
        }
        return configFile;
    }

    /**
     * Get a file with the correct extension (".yml").
     *
     * @param file The name of the file.
     * @return File configuration file you are after.
     */
    public File getFile(String file) {

        final File configFile = new File(plugin.getDataFolder(), file + ".yml");
        if (!configFile.exists()) {
            try {
                //Create the empty file
                configFile.createNewFile();
                //Open the bundled resource with the default contents
                try (final InputStream is = plugin.getResourceAsStream(file + ".yml");
                     final OutputStream os = new FileOutputStream(configFile)) {
                    //Copy the default values into the new file
                    ByteStreams.copy(is, os);
                }
            } catch (IOException | RuntimeException e) {
                configFile.delete();
                throw new RuntimeException("Unable to create configuration file", e);
            }
        }
        return configFile;
    }

    /**
     * Load a configuration from a file with the correct extension (".yml").
     *
     * @param folder The folder the file is in.
     * @param file The name of the file.
     * @return the loaded configuration, or null if it could not be read.
     */
    public Configuration getConfig(String folder, String file) {

        // Does not seed a missing file, so a file that was never created through getFile loads as
        // null.
        final File configFile = new File(plugin.getDataFolder() + File.separator + folder, file + ".yml");
        Configuration configs = null;
        try {
            // A read failure is printed and null is returned, so callers must check for null.
            configs = ConfigurationProvider.getProvider(YamlConfiguration.class).load(configFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return configs;
    }

    /**
     * Load a configuration from a file with the correct extension (".yml").
     *
     * @param file The name of the file.
     * @return the loaded configuration, or null if it could not be read.
     */
    public Configuration getConfig(String file) {

        final File configFile = new File(plugin.getDataFolder(), file + ".yml");
        Configuration configs = null;
        try {
            // A read failure is printed and null is returned, so callers must check for null.
            configs = ConfigurationProvider.getProvider(YamlConfiguration.class).load(configFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return configs;
    }

    // SAVE
    /**
     * Save a file, this will mainly be used in conjunction with the getFile method.
     *
     * @param config configuration object.
     * @param configFile file to save to.
     * @return boolean on success.
     */
    public boolean saveConfig(Configuration config, File configFile) {
        // Save errors are printed and reported as false.
        try {
            ConfigurationProvider.getProvider(YamlConfiguration.class).save(config, configFile);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    // RELOAD
    /**
     * Reload a file, this will mainly be used in conjunction with the getFile method.
     *
     * @param config configuration object.
     * @param configFile file to load from.
     * @return boolean on success.
     */
    public boolean reloadConfig(Configuration config, File configFile) {
        try {
            // The file's values are copied onto the passed-in configuration; keys the file lacks
            // keep their current values.
            final Configuration loaded = ConfigurationProvider.getProvider(YamlConfiguration.class).load(configFile);
            loaded.getKeys().forEach(key -> config.set(key, loaded.get(key)));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
