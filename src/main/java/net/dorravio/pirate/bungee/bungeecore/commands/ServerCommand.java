/*
 * Command that moves a player to one fixed backend server and is named after that server. Console
 * senders, and players already on that server, only get a message. Otherwise the player gets
 * SERVER-SENDING, a connect is requested, and SERVER-SENT follows on the scheduler; message texts
 * come from the messages file, with <server> replaced by the server name.
 */
package net.dorravio.pirate.bungee.bungeecore.commands;

import java.util.concurrent.TimeUnit;

import net.dorravio.pirate.bungee.bungeecore.BungeeCore;
import net.dorravio.pirate.bungee.bungeecore.files.enums.CloudFileType;
import net.dorravio.pirate.bungee.bungeecore.objects.PlaceholderReplacer;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class ServerCommand extends Command {

    private BungeeCore plugin;
    private String serverName;

    public ServerCommand(BungeeCore bungeeCore, String name) {
        // The command is named after the server it connects to
        super(name);
        this.serverName = name;
        this.plugin = bungeeCore;
    }

    /**
     * Execute the command.
     *
     * @param commandSender command sender
     * @param args additional arguments
     */
    @Override
    public void execute(CommandSender commandSender, String[] args) {
        // Only players can be connected, so any other sender stops here.
        if (!(commandSender instanceof ProxiedPlayer)) {
            // Command sender not a player.
            plugin.getUtils().sendMessage(commandSender, CloudFileType.MESSAGES, "NOT-PLAYER", null);
            return;
        }
        final ProxiedPlayer player = (ProxiedPlayer) commandSender;
        // The match ignores case, so a player on Lobby typing the lobby command is treated as
        // already connected.
        if (player.getServer().getInfo().getName().equalsIgnoreCase(serverName)) {
            // Player already connected to the server.
            plugin.getUtils().sendMessage(commandSender, CloudFileType.MESSAGES, "ALREADY-CONNECTED", null);
            return;
        }
        try {
            // SERVER-SENDING goes out before the server lookup, so the player sees it even if the
            // lookup or connect then fails.
            plugin.getUtils().sendMessage(commandSender, CloudFileType.MESSAGES, "SERVER-SENDING", new PlaceholderReplacer()
            .addPlaceholder("<server>", serverName));

            ServerInfo targetServer = ProxyServer.getInstance().getServerInfo(serverName);
            player.connect(targetServer);

            // The follow-up is scheduled instead of being sent inline, so it goes out 250 ms after
            // the connect request rather than at once.
            ProxyServer.getInstance().getScheduler().schedule(plugin, new Runnable() {
                @Override
                public void run() {
                    plugin.getUtils().sendMessage(player, CloudFileType.MESSAGES, "SERVER-SENT", new PlaceholderReplacer()
                            .addPlaceholder("<server>", serverName));
                }
            }, 250L, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            // Any exception from the sending, the lookup or the connect ends here and is reported
            // as SERVER-NOT-FOUND.
            plugin.getUtils().sendMessage(commandSender, CloudFileType.MESSAGES, "SERVER-NOT-FOUND", null);
        }
    }
}
