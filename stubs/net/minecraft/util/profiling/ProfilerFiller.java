// Stand-in for the game's profiler, which records nothing here.
package net.minecraft.util.profiling;

public interface ProfilerFiller {}
