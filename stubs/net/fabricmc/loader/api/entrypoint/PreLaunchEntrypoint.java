// Stand-in for the Fabric loader's pre-launch entry point.
package net.fabricmc.loader.api.entrypoint;

public interface PreLaunchEntrypoint {
    void onPreLaunch();
}
