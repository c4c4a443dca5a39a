/*
 * Tests Utils.sendMessage over real FileManager and FileUtils on a temporary folder, with only
 * BungeeCore and the sender mocked.
 */
package net.dorravio.pirate.bungee.bungeecore.utils;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.stream.Collectors;

import net.dorravio.pirate.bungee.bungeecore.BungeeCore;
import net.dorravio.pirate.bungee.bungeecore.files.FileManager;
import net.dorravio.pirate.bungee.bungeecore.files.FileUtils;
import net.dorravio.pirate.bungee.bungeecore.files.enums.CloudFileType;
import net.dorravio.pirate.bungee.bungeecore.objects.PlaceholderReplacer;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.BaseComponent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mockito.ArgumentCaptor;

class UtilsTest {

    @TempDir
    File dataFolder;

    @Test
    void sendsEachLineFilledAndColouredReadingTheFileAnew() throws IOException {
        BungeeCore plugin = mock(BungeeCore.class);
        when(plugin.getDataFolder()).thenReturn(dataFolder);
        FileManager fileManager = new FileManager(plugin);
        FileUtils fileUtils = new FileUtils(plugin);
        when(plugin.getFileManager()).thenReturn(fileManager);
        when(plugin.getFileUtils()).thenReturn(fileUtils);
        Utils utils = new Utils(plugin);
        CommandSender sender = mock(CommandSender.class);
        Path messages = new File(dataFolder, "messages.yml").toPath();

        // Three calls: a two-line list with a colour code and one placeholder, an absent key, and
        // the same key after the file changes.
        Files.write(messages, "GREET:\n- '&aHello'\n- 'to <server>'\n".getBytes(UTF_8));
        utils.sendMessage(sender, CloudFileType.MESSAGES, "GREET", new PlaceholderReplacer().addPlaceholder("<server>", "lobby"));
        // A null replacer must be accepted, and a missing key must send nothing rather than fail.
        utils.sendMessage(sender, CloudFileType.MESSAGES, "MISSING", null);
        Files.write(messages, "GREET:\n- edited\n".getBytes(UTF_8));
        utils.sendMessage(sender, CloudFileType.MESSAGES, "GREET", null);

        ArgumentCaptor<BaseComponent> sent = ArgumentCaptor.forClass(BaseComponent.class);
        // Exactly three sends in total: two lines, none for the missing key, and one for the
        // edited file, which shows the file is read again on each call.
        verify(sender, times(3)).sendMessage(sent.capture());
        // The sent text keeps the translated section-sign colour code, because toPlainText returns
        // the component's raw text.
        assertEquals(Arrays.asList("\u00a7aHello", "to lobby", "edited"),
                sent.getAllValues().stream().map(component -> component.toPlainText()).collect(Collectors.toList()));
    }
}
