/*
 * Runs only the preLaunch entry points, first on an empty game folder and then with a second jar
 * that claims the mod id cosycritters, and expects the start to pass the first time and to stop
 * with the removal message the second.
 */
package gardalix.cosycritters.loaders.fabric;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.entrypoint.PreLaunchEntrypoint;

class IncompatibilityCheckTest {
    private static void preLaunch(Path gameDir) {
        FabricLoader.launch(gameDir).getEntrypoints("preLaunch", PreLaunchEntrypoint.class).forEach(PreLaunchEntrypoint::onPreLaunch);
    }

    @Test
    void stopsTheStartOnlyWhenTheConflictingModIsInstalled(@TempDir Path gameDir) throws IOException {
        // There is no mods folder yet, so nothing conflicts.
        assertDoesNotThrow(() -> preLaunch(gameDir));

        Files.createDirectories(gameDir.resolve("mods"));
        // A jar holding only a minimal fabric.mod.json is enough to count as an installed mod with
        // the same id.
        try (JarOutputStream jar = new JarOutputStream(Files.newOutputStream(gameDir.resolve("mods/other.jar")))) {
            jar.putNextEntry(new ZipEntry("fabric.mod.json"));
            jar.write("{\"schemaVersion\": 1, \"id\": \"cosycritters\", \"version\": \"1\"}".getBytes(StandardCharsets.UTF_8));
        }
        RuntimeException stop = assertThrows(RuntimeException.class, () -> preLaunch(gameDir));
        // The message must tell the player what to do.
        assertTrue(stop.getMessage().contains("Please remove ONE of them from your mods folder"));
    }
}
