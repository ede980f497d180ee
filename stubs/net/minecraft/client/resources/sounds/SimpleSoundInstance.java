// Stand-in for Minecraft (stubs/, not the game): a plain sound, here on the UI channel.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

public record SimpleSoundInstance(Identifier getLocation, float getPitch, float getVolume) implements SoundInstance {
    public static SimpleSoundInstance forUI(SoundEvent event, float pitch, float volume) {
        return new SimpleSoundInstance(event.location(), pitch, volume);
    }
}
