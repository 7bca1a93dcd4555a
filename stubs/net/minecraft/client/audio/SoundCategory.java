// Stand-in for net.minecraft.client.audio.SoundCategory (Minecraft 1.7.10): the volume categories.
package net.minecraft.client.audio;

public enum SoundCategory { MASTER, MUSIC, RECORDS, WEATHER, BLOCKS, MOBS, ANIMALS, PLAYERS, AMBIENT }
