// The stand-in launcher: starts the stand-in game with the given mods the way Fabric Loader or NeoForge does.
// It reads each mod's metadata for its mixin configs, boots the real Mixin (once per JVM, side CLIENT), and runs
// the game inside a class loader that applies them. Usage: Launcher <fabric|neoforge> <game folder> <mod jar or folder>...
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public final class Launcher {
    private static boolean booted;

    public static void main(String[] args) throws Exception {
        if (args.length < 3 || !List.of("fabric", "neoforge").contains(args[0])) {
            System.err.println("Usage: Launcher <fabric|neoforge> <game folder> <mod jar or folder>...");
            System.exit(2);
        }
        List<Path> mods = new ArrayList<>();
        for (int i = 2; i < args.length; i++) mods.add(Path.of(args[i]));
        Function<String, String> game = open(args[0], Path.of(args[1]), mods);
        System.out.print(game.apply(""));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        do {
            line = in.readLine();
            System.out.print(game.apply(line == null ? "quit" : line));
        } while (line != null && !line.trim().equals("quit"));
    }

    /** Starts the game; each line given to the returned function is run and what the game printed is returned. */
    @SuppressWarnings("unchecked")
    public static synchronized Function<String, String> open(String loader, Path gameDir, List<Path> mods) throws Exception {
        if (booted) throw new IllegalStateException("Mixin boots once per JVM: one game per JVM");
        booted = true;
        Path stubs = Path.of(Launcher.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        List<URL> urls = new ArrayList<>();
        urls.add(stubs.toUri().toURL());
        for (Path mod : mods) urls.add(mod.toUri().toURL());
        ModClassLoader classLoader = new ModClassLoader(urls.toArray(URL[]::new), Launcher.class.getClassLoader());

        MixinBootstrap.init();
        for (Path mod : mods) for (String config : mixinConfigs(loader, mod)) Mixins.addConfiguration(config);
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);

        Thread.currentThread().setContextClassLoader(classLoader);
        Class<?> game = Class.forName("standin.game.Game", true, classLoader);
        return (Function<String, String>) game.getConstructor(String.class, Path.class, List.class, Path.class)
                .newInstance(loader, gameDir, mods, stubs);
    }

    private static List<String> mixinConfigs(String loader, Path mod) throws IOException {
        List<String> configs = new ArrayList<>();
        if (loader.equals("fabric")) {
            String json = read(mod, "fabric.mod.json");
            if (json == null) throw new IOException(mod + " is not a Fabric mod (no fabric.mod.json)");
            JsonElement mixins = JsonParser.parseString(json).getAsJsonObject().get("mixins");
            if (mixins != null) for (JsonElement e : mixins.getAsJsonArray()) {
                configs.add(e.isJsonObject() ? e.getAsJsonObject().get("config").getAsString() : e.getAsString());
            }
        } else {
            String toml = read(mod, "META-INF/neoforge.mods.toml");
            if (toml == null) throw new IOException(mod + " is not a NeoForge mod (no META-INF/neoforge.mods.toml)");
            Matcher m = Pattern.compile("(?m)^\\s*config\\s*=\\s*\"([^\"]+)\"").matcher(toml);
            while (m.find()) configs.add(m.group(1));
        }
        return configs;
    }

    /** A file of a mod jar or folder, or null. */
    public static String read(Path mod, String entry) throws IOException {
        return withRoot(mod, root -> Files.exists(root.resolve(entry)) ? Files.readString(root.resolve(entry)) : null);
    }

    public interface RootFunction<T> {
        T apply(Path root) throws IOException;
    }

    /** Applies the function to the root of a mod (or pack) folder or jar. */
    public static <T> T withRoot(Path pack, RootFunction<T> function) throws IOException {
        if (Files.isDirectory(pack)) return function.apply(pack);
        try (FileSystem jar = FileSystems.newFileSystem(pack)) {
            return function.apply(jar.getPath("/"));
        }
    }

    private Launcher() {}
}
