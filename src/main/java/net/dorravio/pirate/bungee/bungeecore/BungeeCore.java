/*
 * Proxy plugin entry point. On enable it builds the shared file, utility and player-storage
 * helpers, then registers one server-switch command per configured backend server and the ping
 * listener; other classes reach the helpers through the getters.
 */
package net.dorravio.pirate.bungee.bungeecore;

import net.dorravio.pirate.bungee.bungeecore.commands.ServerCommand;
import net.dorravio.pirate.bungee.bungeecore.files.FileManager;
import net.dorravio.pirate.bungee.bungeecore.files.FileUtils;
import net.dorravio.pirate.bungee.bungeecore.listeners.MOTDSystemListener;
import net.dorravio.pirate.bungee.bungeecore.storage.PlayerStorage;
import net.dorravio.pirate.bungee.bungeecore.utils.Utils;
import net.md_5.bungee.api.plugin.Plugin;

public final class BungeeCore extends Plugin {

    private FileManager fileManager;
    private FileUtils fileUtils;
    private Utils utils;

    private PlayerStorage playerStorage;

    @Override
    public void onEnable() {
        // The helpers are created before any command or listener, because the listener's
        // constructor already reads settings through getFileUtils.
        this.fileManager = new FileManager(this);
        this.fileUtils = new FileUtils(this);
        this.utils = new Utils(this);

        this.playerStorage = new PlayerStorage(this);

        // Register server commands
        getProxy().getServers().keySet().forEach(server -> {
            getProxy().getPluginManager().registerCommand(this, new ServerCommand(this, server));
        });

        // Register the listeners
        getProxy().getPluginManager().registerListener(this, new MOTDSystemListener(this));
    }

    @Override
    public void onDisable() {
    }

    /**
     * These getters return null until onEnable has run.
     */
    public FileManager getFileManager() {
        return fileManager;
    }

    public FileUtils getFileUtils() {
        return fileUtils;
    }

    public Utils getUtils() {
        return utils;
    }

    public PlayerStorage getPlayerStorage() {
        return playerStorage;
    }
}
