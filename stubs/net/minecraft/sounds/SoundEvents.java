// Stand-in for Minecraft (stubs/, not the game): the note block sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/**
 * Only three note block sounds, of the game's many.
 */
public final class SoundEvents {
    private SoundEvents() {
    }

    public static final Holder<SoundEvent> NOTE_BLOCK_BIT = note("bit");
    public static final Holder<SoundEvent> NOTE_BLOCK_BELL = note("bell");
    public static final Holder<SoundEvent> NOTE_BLOCK_CHIME = note("chime");

    private static Holder<SoundEvent> note(String instrument) {
        String id = "minecraft:block.note_block." + instrument;
        return new Holder<>(ResourceKey.create("minecraft:sound_event", id), new SoundEvent(Identifier.parse(id)));
    }
}
