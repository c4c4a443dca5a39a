/*
 * Stand-in for the BungeeCord proxy, which no package registry serves. It has no network and no
 * Minecraft clients: it loads the plug-ins in ./plugins with the API's own PluginManager, as the
 * proxy does, and drives them from a console on standard input. Members that nothing here calls
 * answer plainly (null, empty, false or zero).
 *
 * Start: java -cp '../test-classes:lib/*' StandInProxy SERVER... (in target/proxy)
 * Console lines: "ping", "NAME: COMMAND" (run as player NAME), or a command run as the console.
 */

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BiFunction;
import java.util.logging.Logger;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyConfig;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.ReconnectHandler;
import net.md_5.bungee.api.ServerPing;
import net.md_5.bungee.api.Title;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.config.ConfigurationAdapter;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.connection.Server;
import net.md_5.bungee.api.event.ProxyPingEvent;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.api.scheduler.TaskScheduler;

public class StandInProxy extends ProxyServer {

    private final Logger logger = Logger.getLogger("StandInProxy");
    private final Map<String, ServerInfo> servers = new LinkedHashMap<>();
    private final Map<String, ProxiedPlayer> players = new LinkedHashMap<>();
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    /**
     * Only the one-shot schedule with a delay runs its task; runAsync and repeating schedules do
     * nothing, and every call returns null, whereas BungeeCord runs them and returns a
     * ScheduledTask.
     */
    private final TaskScheduler scheduler = plain(TaskScheduler.class, (method, args) -> {
        if (method.equals("schedule") && args.length == 4) {
            executor.schedule((Runnable) args[1], (Long) args[2], (TimeUnit) args[3]);
        }
        return null;
    });
    private final CommandSender console = plain(CommandSender.class,
            (method, args) -> method.equals("getName") ? "CONSOLE" : say("CONSOLE", method, args));
    private final ProxyConfig config = plain(ProxyConfig.class, (method, args) -> null);
    private final PluginManager pluginManager;

    public StandInProxy(String[] serverNames) {
        for (String name : serverNames) {
            this.servers.put(name, plain(ServerInfo.class, (method, args) -> method.equals("getName") ? name : null));
        }
        ProxyServer.setInstance(this);
        this.pluginManager = new PluginManager(this);
    }

    public static void main(String[] args) throws Exception {
        // UTF-8 whatever the locale, so that colour codes print.
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
        final StandInProxy proxy = new StandInProxy(args);
        proxy.pluginManager.detectPlugins(proxy.getPluginsFolder());
        proxy.pluginManager.loadPlugins();
        proxy.pluginManager.enablePlugins();
        final BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            proxy.run(line.trim());
        }
        // Tasks already scheduled still run after shutdown.
        proxy.executor.shutdown();
        proxy.executor.awaitTermination(1, TimeUnit.MINUTES);
    }

    private void run(String line) {
        if (line.equals("ping")) {
            // The ping carries only a description, with no players or version, which BungeeCord
            // fills in.
            final ServerPing ping = new ServerPing(null, null, new TextComponent("A BungeeCord proxy"), null);
            pluginManager.callEvent(new ProxyPingEvent(null, ping, (event, error) -> { }));
            System.out.println(ping.getDescriptionComponent().toLegacyText());
            return;
        }
        final int colon = line.indexOf(": ");
        final CommandSender sender = colon < 0 ? console : players.computeIfAbsent(line.substring(0, colon), this::join);
        final String command = line.substring(colon < 0 ? 0 : colon + 2).replaceFirst("^/", "");
        if (!pluginManager.dispatchCommand(sender, command)) {
            System.out.println("Unknown command: " + command);
        }
    }

    /** A player who joins at the first server and moves on connect. */
    private ProxiedPlayer join(String name) {
        final ServerInfo[] at = {servers.values().iterator().next()};
        final Server server = plain(Server.class, (method, args) -> method.equals("getInfo") ? at[0] : null);
        return plain(ProxiedPlayer.class, (method, args) -> {
            switch (method) {
                case "getName":
                    return name;
                case "getServer":
                    return server;
                // The player moves at once, and the connection never fails or calls back, whereas
                // BungeeCord connects asynchronously.
                case "connect":
                    at[0] = Objects.requireNonNull((ServerInfo) args[0], "target");
                    System.out.println(name + " connected to " + at[0].getName());
                    return null;
                default:
                    return say(name, method, args);
            }
        });
    }

    /** Prints what a sendMessage call sends, after the receiver's name. */
    private static Object say(String receiver, String method, Object[] args) {
        if (method.startsWith("sendMessage")) {
            final StringBuilder text = new StringBuilder();
            for (Object arg : args) {
                for (Object part : arg instanceof Object[] ? (Object[]) arg : new Object[] {arg}) {
                    text.append(part instanceof BaseComponent ? ((BaseComponent) part).toPlainText() : part instanceof String ? part : "");
                }
            }
            System.out.println(receiver + ": " + text);
        }
        return null;
    }

    /** An object of the interface whose methods do what answers says, or answer plainly. */
    @SuppressWarnings("unchecked")
    private static <T> T plain(Class<T> type, BiFunction<String, Object[], Object> answers) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (self, method, args) -> {
            final Object[] given = args == null ? new Object[0] : args;
            switch (method.getName()) {
                case "equals":
                    return self == given[0];
                case "hashCode":
                    return System.identityHashCode(self);
                case "toString":
                    return type.getSimpleName();
                default:
                    final Object answer = answers.apply(method.getName(), given);
                    final Class<?> returns = method.getReturnType();
                    return answer == null && returns.isPrimitive() && returns != void.class
                            ? Array.get(Array.newInstance(returns, 1), 0) : answer;
            }
        });
    }

    @Override
    public String getName() {
        return "StandInProxy";
    }

    @Override
    public String getVersion() {
        return "stand-in";
    }

    @Override
    public String getTranslation(String name, Object... args) {
        // Returns the key itself, where BungeeCord looks up and formats the translated message.
        return name;
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public Collection<ProxiedPlayer> getPlayers() {
        return players.values();
    }

    @Override
    public ProxiedPlayer getPlayer(String name) {
        return players.get(name);
    }

    @Override
    public ProxiedPlayer getPlayer(UUID uuid) {
        // Always null; BungeeCord also finds connected players by UUID.
        return null;
    }

    @Override
    public Map<String, ServerInfo> getServers() {
        return servers;
    }

    @Override
    public ServerInfo getServerInfo(String name) {
        return servers.get(name);
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public ConfigurationAdapter getConfigurationAdapter() {
        return null;
    }

    @Override
    public void setConfigurationAdapter(ConfigurationAdapter adapter) {
    }

    @Override
    public ReconnectHandler getReconnectHandler() {
        return null;
    }

    @Override
    public void setReconnectHandler(ReconnectHandler handler) {
    }

    /**
     * Does nothing; BungeeCord shuts the proxy down.
     */
    @Override
    public void stop() {
    }

    @Override
    public void stop(String reason) {
    }

    /**
     * Channels are not recorded, so getChannels stays empty, unlike BungeeCord, which keeps them.
     */
    @Override
    public void registerChannel(String channel) {
    }

    @Override
    public void unregisterChannel(String channel) {
    }

    @Override
    public Collection<String> getChannels() {
        return Collections.emptyList();
    }

    @Override
    public String getGameVersion() {
        return null;
    }

    @Override
    public int getProtocolVersion() {
        return 0;
    }

    @Override
    public ServerInfo constructServerInfo(String name, InetSocketAddress address, String motd, boolean restricted) {
        return null;
    }

    @Override
    public ServerInfo constructServerInfo(String name, SocketAddress address, String motd, boolean restricted) {
        return null;
    }

    @Override
    public CommandSender getConsole() {
        return console;
    }

    @Override
    public File getPluginsFolder() {
        return new File("plugins");
    }

    @Override
    public TaskScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public int getOnlineCount() {
        return players.size();
    }

    /**
     * Broadcasts are dropped, whereas BungeeCord sends them to every player and the console.
     */
    @Override
    public void broadcast(String message) {
    }

    @Override
    public void broadcast(BaseComponent... message) {
    }

    @Override
    public void broadcast(BaseComponent message) {
    }

    @Override
    public Collection<String> getDisabledCommands() {
        return Collections.emptyList();
    }

    @Override
    public ProxyConfig getConfig() {
        return config;
    }

    @Override
    public Collection<ProxiedPlayer> matchPlayer(String match) {
        return Collections.emptyList();
    }

    @Override
    public Title createTitle() {
        return null;
    }

    @Override
    public Unsafe unsafe() {
        return null;
    }
}
