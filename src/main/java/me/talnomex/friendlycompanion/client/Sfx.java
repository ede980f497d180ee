/*
 * Plays short note-block melodies by turning a named cue into timed notes on a static queue, then
 * releasing them as tick() advances a private counter. play chooses the instrument, semitones,
 * spacing and loudness for each cue; seq turns semitones into pitches and stamps each note with a
 * due tick; tick plays and removes the notes that are due. The queue and the counter are shared
 * static state, so tick must be called regularly or nothing queued ever sounds.
 */
package me.talnomex.friendlycompanion.client;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;

/** Tiny game-style sound effects built from note blocks on the shared UI channel. */
final class Sfx {
  private static final class Note {
    final long dueTick;
    final SoundEvent event;
    final float pitch;
    final float volume;

    Note(long dueTick, SoundEvent event, float pitch, float volume) {
      this.dueTick = dueTick;
      this.event = event;
      this.pitch = pitch;
      this.volume = volume;
    }
  }

  private static final Map<String, SoundEvent> EVENTS = new HashMap<>();
  private static final ArrayDeque<Note> QUEUE = new ArrayDeque<>();
  private static final Random RNG = new Random();
  /**
   * Advanced only by tick(); due times are counted on this counter, not on any game clock.
   */
  private static long tick;

  private Sfx() {}

  /** Queue an effect scaled by {@code volume}. */
  static void play(String cue, float volume) {
    // Once more than 24 notes are pending, the whole backlog is dropped before the new cue is
    // queued, so the queue stays bounded.
    if (QUEUE.size() > 24) QUEUE.clear();
    switch (cue) {
      case "chirp" -> {
        // Picks one of three random base notes, and the second note is 4 semitones above it.
        int base = new int[] {17, 19, 21}[RNG.nextInt(3)];
        seq("bit", new int[] {base, base + 4}, 2, 0.45f * volume);
      }
      case "hello" -> seq("chime", new int[] {12, 16, 19, 24}, 2, 0.6f * volume);
      case "pet" -> seq("chime", new int[] {19, 21, 24, 21, 24}, 2, 0.5f * volume);
      // Uses exactly the same melody as "hello".
      case "discover" -> seq("chime", new int[] {12, 16, 19, 24}, 2, 0.6f * volume);
      case "open" -> seq("chime", new int[] {12, 19}, 2, 0.5f * volume);
      case "close" -> seq("chime", new int[] {19, 12}, 2, 0.5f * volume);
      case "rare" -> seq("bell", new int[] {16, 19, 22, 24, 22, 24}, 2, 0.6f * volume);
      case "levelup" -> seq("chime", new int[] {12, 16, 19, 24, 19, 24}, 2, 0.7f * volume);
      case "oof" -> seq("bit", new int[] {15, 11, 7}, 2, 0.5f * volume);
      case "alert" -> seq("bit", new int[] {24, 24, 24}, 2, 0.5f * volume);
      case "sleepy" -> seq("bit", new int[] {14, 10}, 4, 0.3f * volume);
      case "tab" -> seq("bit", new int[] {20}, 1, 0.35f * volume);
      case "page" -> seq("bit", new int[] {18}, 1, 0.35f * volume);
      // Unknown cue names queue nothing.
      default -> {}
    }
  }

  private static void seq(String instrument, int[] semitones, int gapTicks, float volume) {
    SoundEvent ev = find(instrument);
    // A volume of zero or below queues nothing.
    if (ev == null || volume <= 0) return;
    // The first note is due at the current tick, and tick() increments before it checks, so it
    // sounds on the next call; each later note waits gapTicks more.
    long t = tick;
    for (int note : semitones) {
      // Semitone 12 gives pitch 1.0, 24 gives 2.0 and 0 gives 0.5; 17 gives about 1.335. The pitch
      // is then clamped to 0.5–2 and the volume capped at 1.
      float pitch = (float) Math.pow(2.0, (note - 12) / 12.0);
      QUEUE.addLast(new Note(t, ev, Math.min(2f, Math.max(0.5f, pitch)), Math.min(1f, volume)));
      t += gapTicks;
    }
  }

  static void tick() {
    tick++;
    // Every due note plays, not only those at the front, so a cue queued while another is still
    // playing keeps its own timing instead of sounding all at once when the first one ends.
    for (Iterator<Note> it = QUEUE.iterator(); it.hasNext(); ) {
      Note n = it.next();
      if (n.dueTick > tick) continue;
      it.remove();
      try {
        SoundInstance si = ui(n.event, n.pitch, n.volume);
        if (si != null) Minecraft.getInstance().getSoundManager().play(si);
      } catch (RuntimeException ignored) {
        // never let a sound failure affect gameplay
      }
    }
  }

  private static SoundInstance ui(SoundEvent ev, float pitch, float volume) {
    return SimpleSoundInstance.forUI(ev, pitch, volume);
  }

  /**
   * Each instrument's SoundEvent is resolved once and cached; any name other than chime or bell
   * maps to the bit sound.
   */
  private static SoundEvent find(String instrument) {
    SoundEvent found = EVENTS.get(instrument);
    if (found == null) {
      found =
          switch (instrument) {
            case "chime" -> SoundEvents.NOTE_BLOCK_CHIME.value();
            case "bell" -> SoundEvents.NOTE_BLOCK_BELL.value();
            default -> SoundEvents.NOTE_BLOCK_BIT.value();
          };
      EVENTS.put(instrument, found);
    }
    return found;
  }
}
