// Stand-in for the Forge dedicated server (Minecraft and Forge are not served here): loads the mods on the classpath the way Forge
// would, starts a server with one online player, ticks it and runs console commands.
package standin.server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.google.gson.Gson;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public class StandInServer {

    /** Starts the server in ./run and runs each line of standard input as a console command, until "stop" or the end of input. */
    public static void main(String[] args) throws Exception {
        MinecraftServer server = start(Path.of("run"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // Stop ends the loop here without reaching the dispatcher; Minecraft's stop command saves
        // the worlds before the server halts.
        for (String line = in.readLine(); line != null && !line.trim().matches("/?stop"); line = in.readLine()) {
            if (!line.isBlank()) {
                server.runCommand(line, server.console);
            }
        }
        System.exit(0);
    }

    /** Loads the mods, their COMMON configs from runDir/config, starts the server and its ticks. */
    public static MinecraftServer start(Path runDir) throws Exception {
        ClassLoader loader = StandInServer.class.getClassLoader();
        List<Class<?>> classes = new ArrayList<>();
        // Mods come from mods.toml files on this classpath; Forge finds mod jars in the mods
        // folder and loads them through its own class loading.
        for (URL url : Collections.list(loader.getResources("META-INF/mods.toml"))) {
            List<Config> mods = new TomlParser().parse(url).get("mods");
            for (Config mod : mods) {
                String modId = mod.get("modId");
                ModList.get().modIds.add(modId);
                for (URL lang : Collections.list(loader.getResources("assets/" + modId + "/lang/en_us.json"))) {
                    try (Reader reader = new InputStreamReader(lang.openStream(), StandardCharsets.UTF_8)) {
                        Map<?, ?> entries = new Gson().fromJson(reader, Map.class);
                        entries.forEach((key, text) -> Component.LANGUAGE.put((String) key, (String) text));
                    }
                }
            }
            classes.addAll(classesUnder(url.toURI(), loader));
        }

        Map<String, ModLoadingContext> contexts = new LinkedHashMap<>();
        for (Class<?> type : classes) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null) {
                ModLoadingContext context = contexts.computeIfAbsent(mod.value(), ModLoadingContext::new);
                ModLoadingContext.set(context);
                type.getDeclaredConstructor().newInstance();
            }
        }
        for (Class<?> type : classes) {
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber != null) {
                ModLoadingContext context = contexts.computeIfAbsent(subscriber.modid(), ModLoadingContext::new);
                (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? context.modEventBus : MinecraftForge.EVENT_BUS).register(type);
            }
        }
        for (ModLoadingContext context : contexts.values()) {
            for (ForgeConfigSpec spec : context.commonConfigs) {
                spec.load(runDir.resolve("config").resolve(context.modId + "-common.toml"));
            }
        }
        for (ModLoadingContext context : contexts.values()) {
            // Mods get common setup one after another here; Forge dispatches FMLCommonSetupEvent
            // to mods in parallel.
            context.modEventBus.post(new FMLCommonSetupEvent());
        }

        MinecraftServer server = new MinecraftServer();
        ServerLifecycleHooks.currentServer = server;
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.dispatcher));
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(server));
        Executors.newSingleThreadScheduledExecutor(task -> {
            Thread thread = new Thread(task, "Server thread");
            thread.setDaemon(true);
            return thread;
        }).scheduleAtFixedRate(server::tick, 50, 50, TimeUnit.MILLISECONDS);
        return server;
    }

    /** The classes under the classpath root (a folder or a jar) that holds this META-INF/mods.toml. */
    private static List<Class<?>> classesUnder(URI modsToml, ClassLoader loader) throws Exception {
        if (modsToml.getScheme().equals("jar")) {
            try {
                FileSystems.newFileSystem(modsToml, Map.of());
            } catch (FileSystemAlreadyExistsException alreadyOpen) {
                // 已打开
            }
        }
        Path root = Path.of(modsToml).getParent().getParent();
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                String name = root.relativize(file).toString();
                if (name.endsWith(".class") && !name.endsWith("module-info.class")) {
                    classes.add(Class.forName(name.replace(".class", "").replace('/', '.'), false, loader));
                }
            }
        }
        return classes;
    }
}
