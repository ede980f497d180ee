// Stand-in for Minecraft (stubs/, not the game): the connection of one session in a world.
package net.minecraft.client.multiplayer;

public class ClientPacketListener {
}
