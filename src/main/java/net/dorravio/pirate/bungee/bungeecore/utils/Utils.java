/*
 * Sends chat messages to a command sender, either as one string or as a list of lines read from
 * the configuration that the plugin's file utilities return for a file type. Each line has its '&'
 * colour codes translated before the single-string overload wraps it in a text component and sends
 * it.
 */
package net.dorravio.pirate.bungee.bungeecore.utils;

import java.util.List;

import net.dorravio.pirate.bungee.bungeecore.BungeeCore;
import net.dorravio.pirate.bungee.bungeecore.files.enums.CloudFileType;
import net.dorravio.pirate.bungee.bungeecore.objects.PlaceholderReplacer;
import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.config.Configuration;

public class Utils {
    private BungeeCore plugin;

    public Utils(BungeeCore bungeeCore) {
        this.plugin = bungeeCore;
    }

    public boolean sendMessage(CommandSender sender, CloudFileType fileType, String path, PlaceholderReplacer replacer) {
        Configuration config = plugin.getFileUtils().getFileByType(fileType);
        // When the path is absent nothing is sent, and true is still returned.
        if (config.contains(path)) {
            try {

                List<String> messages = config.getStringList(path);
                messages.forEach(message -> {
                    // The replacer runs before colour translation, so placeholder values may
                    // themselves carry '&' codes; with a null replacer each line is sent as
                    // written.
                    if (replacer != null) {
                        sendMessage(sender, getColor(replacer.parse(message)));
                    } else {
                        sendMessage(sender, getColor(message));
                    }
                });
            } catch (Exception e) {
            }
        }
        return true;
    }

    public String getColor(String message) {
        return ChatColor.translateAlternateColorCodes('&', message);
    }

    public void sendMessage(CommandSender sender, String message) {
        sender.sendMessage(new TextComponent(message));
    }
}
