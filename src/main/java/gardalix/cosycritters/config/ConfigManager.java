package gardalix.cosycritters.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

import gardalix.cosycritters.CosyCritters;

/**
 * Holds the config, read from {@code config/worldalive.json}.
 */
public final class ConfigManager {
    private static final Gson GSON = new GsonBuilder().create();

    /** Defaults until {@link #load()} reads the file. */
    public static ConfigData config = new ConfigData();

    private ConfigManager() {}

    /** Reads the config file; a missing or broken file leaves the defaults. */
    public static void load() {
        Path file = FabricLoader.getInstance().getConfigDir().resolve("worldalive.json");
        config = new ConfigData();
        if (!Files.isRegularFile(file)) return;
        try {
            ConfigData read = GSON.fromJson(Files.readString(file), ConfigData.class);
            if (read != null) config = read;
        } catch (Exception e) {
            CosyCritters.LOGGER.error("Failed to read config {}, using defaults", file, e);
        }
    }
}
