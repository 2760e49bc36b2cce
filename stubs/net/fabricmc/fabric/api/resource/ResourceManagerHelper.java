// Stand-in for Fabric API's ResourceManagerHelper: keeps the reload listeners registered for each
// pack type, which the stand-in game runs on every resource reload.
package net.fabricmc.fabric.api.resource;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.packs.PackType;

public final class ResourceManagerHelper {
    private static final Map<PackType, ResourceManagerHelper> HELPERS = new EnumMap<>(PackType.class);

    private final List<IdentifiableResourceReloadListener> listeners = new ArrayList<>();

    public static ResourceManagerHelper get(PackType type) {
        return HELPERS.computeIfAbsent(type, t -> new ResourceManagerHelper());
    }

    public void registerReloadListener(IdentifiableResourceReloadListener listener) {
        listeners.removeIf(l -> l.getFabricId().equals(listener.getFabricId()));
        listeners.add(listener);
    }

    public List<IdentifiableResourceReloadListener> getListeners() { return List.copyOf(listeners); }
}
