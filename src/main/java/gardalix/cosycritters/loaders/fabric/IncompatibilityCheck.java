package gardalix.cosycritters.loaders.fabric;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.entrypoint.PreLaunchEntrypoint;

/**
 * World Alive is a standalone version of Cosy Critters and cannot run
 * alongside the Cosy Critters mod (mod id {@code cosycritters}); having both
 * installed crashes the game.
 *
 * <p>This entrypoint runs during pre-launch and stops the game with a clear,
 * actionable message instead. To use World Alive, remove ONE of
 * {@code cosycritters} or {@code worldalive} from your mods folder.</p>
 */
public class IncompatibilityCheck implements PreLaunchEntrypoint {

	/** The mod id of the original Cosy Critters, which conflicts with World Alive. */
	private static final String COSY_CRITTERS_ID = "cosycritters";

	@Override
	public void onPreLaunch() {
		// Matches only the exact mod id "cosycritters", so the check never fires when World Alive
		// runs alone.
		if (FabricLoader.getInstance().isModLoaded(COSY_CRITTERS_ID)) {
			String message = "World Alive cannot run at the same time as Cosy Critters.\n\n"
					+ "World Alive is a standalone version of Cosy Critters and already\n"
					+ "includes everything Cosy Critters does, so having both installed\n"
					+ "crashes the game.\n\n"
					+ "Please remove ONE of them from your mods folder:\n"
					+ "  - Delete Cosy Critters (" + COSY_CRITTERS_ID + ") to keep World Alive, or\n"
					+ "  - Delete World Alive (worldalive) to keep Cosy Critters.\n\n"
					+ "Then start the game again.";
			// Throwing here aborts startup before the game loads. The surrounding blank lines set
			// the message apart from the stack trace in the log.
			throw new RuntimeException("\n\n" + message + "\n");
		}
	}
}
