/*
 * Tests FileManager against a JUnit temporary data folder, with BungeeCore mocked.
 * getResourceAsStream serves names from the test classpath, so bundled defaults such as
 * settings.yml and messages.yml come from the real resources. A test can override one resource
 * name with a fixed stream.
 */
package net.dorravio.pirate.bungee.bungeecore.files;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;

import net.dorravio.pirate.bungee.bungeecore.BungeeCore;
import net.md_5.bungee.config.Configuration;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileManagerTest {

    @TempDir
    File dataFolder;

    private BungeeCore plugin;
    private FileManager fileManager;

    @BeforeEach
    void setUp() {
        this.plugin = mock(BungeeCore.class);
        when(plugin.getDataFolder()).thenReturn(dataFolder);
        // thenAnswer opens a fresh stream on each call; a single returned stream would be used up
        // after the first read.
        when(plugin.getResourceAsStream(anyString()))
                .thenAnswer(call -> getClass().getClassLoader().getResourceAsStream(call.getArgument(0)));
        this.fileManager = new FileManager(plugin);
    }

    @Test
    void seedsMissingFileFromBundledDefaultAndNeverOverwritesIt() throws IOException {
        File settings = fileManager.getFile("settings");
        byte[] bundled = getClass().getClassLoader().getResourceAsStream("settings.yml").readAllBytes();
        assertArrayEquals(bundled, Files.readAllBytes(settings.toPath()));

        // After an edit, getFile and createConfig must both leave the file as written, and the
        // loaded config must show the edit, not the bundled default.
        Files.write(settings.toPath(), "MOTD-Display:\n- edited\n".getBytes(UTF_8));
        fileManager.getFile("settings");
        assertTrue(fileManager.createConfig(settings, "settings"));
        assertEquals(Collections.singletonList("edited"), fileManager.getConfig("settings").getStringList("MOTD-Display"));
    }

    @Test
    void seedsFileInNewSubfolderAndLeavesNoEmptyFileWithoutDefault() {
        // The servers subfolder does not exist yet; the two-argument getFile must create it and
        // copy the resource named folder/name.yml.
        when(plugin.getResourceAsStream("servers/lobby.yml"))
                .thenReturn(new ByteArrayInputStream("key: value\n".getBytes(UTF_8)));
        fileManager.getFile("servers", "lobby");
        assertEquals("value", fileManager.getConfig("servers", "lobby").getString("key"));

        // The classpath has no servers/missing.yml, so the setUp answer gives null; getFile must
        // throw and must not leave an empty file behind.
        assertThrows(RuntimeException.class, () -> fileManager.getFile("servers", "missing"));
        assertFalse(new File(dataFolder, "servers/missing.yml").exists());
    }

    @Test
    void createConfigReportsTheSeededFile() {
        assertTrue(fileManager.createConfig(new File(dataFolder, "messages.yml"), "messages"));
        assertTrue(fileManager.getConfig("messages").contains("SERVER-SENT"));
    }

    @Test
    void saveConfigReportsFailure() {
        Configuration config = new Configuration();
        config.set("key", "value");
        assertTrue(fileManager.saveConfig(config, new File(dataFolder, "saved.yml")));
        // The data folder is a directory, so saving to it fails; saveConfig must report false
        // instead of throwing.
        assertFalse(fileManager.saveConfig(config, dataFolder));
    }

    @Test
    void reloadConfigTakesTheFilesValues() throws IOException {
        File file = new File(dataFolder, "reloaded.yml");
        Files.write(file.toPath(), "key: new\n".getBytes(UTF_8));
        Configuration config = new Configuration();
        config.set("key", "old");
        // reloadConfig updates the given Configuration in place, replacing old with the file's
        // new.
        assertTrue(fileManager.reloadConfig(config, file));
        assertEquals("new", config.getString("key"));
    }
}
