// Stand-in for the game's pack types.
package net.minecraft.server.packs;

public enum PackType { CLIENT_RESOURCES }
