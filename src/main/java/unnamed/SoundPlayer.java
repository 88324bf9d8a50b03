/*
 * Background thread that plays beep patterns through one PlayingAudio player. The constructor
 * loads raw bytes for a beep and a silence sound plus the beep's audio format, then starts the
 * thread. In a pattern, each of the low 24 bits, lowest first, becomes one beep or one silence
 * segment, while two values map to prebuilt sound files instead. Callers either set
 * requestedPattern, which the loop plays once and clears, or call setPattern, which the loop plays
 * once and clears after the clip stops. When idle the loop polls every 10 ms, and it ends when the
 * thread is interrupted.
 */
package unnamed;

import Java.PlayingAudio;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.SequenceInputStream;
import java.util.Enumeration;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;

/**
 * Thread that plays beep patterns: one beep or silence per bit of a 24-bit
 * pattern.
 */
public final class SoundPlayer extends Thread {
  /**
   * Set through setPattern and played by the loop, which resets it to 0 after one playing.
   */
  private int currentPattern;

  /**
   * Written by callers, then read and reset to 0 by the thread. Any nonzero value stops the
   * running clip and plays that pattern once.
   */
  public int requestedPattern;
  public PlayingAudio player;
  public byte[] beepData;
  public byte[] muteData;

  private AudioFormat format;

  public SoundPlayer() {
    // Each sound is read whole into a byte array sized by available(). This lets buildStream wrap
    // the same bytes again for every segment without reopening files.
    AudioInputStream beep = PlayingAudio.getAudioStream("Manipulator/audio/beep.au", false);
    try {
      beepData = new byte[beep.available()];
      beep.read(beepData);

      AudioInputStream mute = PlayingAudio.getAudioStream("Manipulator/audio/mute.au", false);
      muteData = new byte[mute.available()];
      mute.read(muteData);

      player = new PlayingAudio("Manipulator/audio/beep.au", false);

      // The beep's format is reused for every segment and for the combined stream, so the mute
      // bytes are played in that format.
      format = PlayingAudio.getAudioStream("Manipulator/audio/beep.au", false).getFormat();
    }
    catch (IOException e) {
    }

    this.start();
  }

  public final void run() {
    try {
      while (!this.isInterrupted()) {
        if (requestedPattern != 0) {
          // Stopping first cuts off whatever is playing, so the requested pattern starts at once.
          if (player.clip != null)
            player.clip.stop();
          AudioInputStream newStream = buildStream(requestedPattern);
          player.openClip(newStream);
          player.loop(0);
          requestedPattern = 0;
        }

        if (currentPattern != 0) {
          AudioInputStream newStream = buildStream(currentPattern);
          player.openClip(newStream);
          player.loop(0);

          // Waits 100 ms, then setPattern(0) blocks until the clip stops before clearing the
          // pattern, so the pattern plays only once.
          sleep(100);
          setPattern(0);
        }
        else {
          sleep(10);
        }
      }
    }
    catch (InterruptedException e) {
    }
  }

  /**
   * Builds the audio for a pattern. Example: 0x000005 has bits 0 and 2 set, giving beep, silence
   * and beep followed by 21 silences, 24 segments in all.
   */
  private AudioInputStream buildStream(int zoneMap) {
    long length = 0;

    switch (zoneMap) {
      // These two values are served from dedicated files instead of being assembled bit by bit.
      case 0xC00000:
        AudioInputStream audioInputStream = PlayingAudio.getAudioStream("Manipulator/audio/beep.au", false);

        return audioInputStream;
      case 0xFFFFFF:
        audioInputStream = PlayingAudio.getAudioStream("Manipulator/audio/ffffff.au", false);
        return audioInputStream;
      default: {
        AudioInputStream[] streams = new AudioInputStream[24];

        int streamIndex = 0;
        // The mask goes 1, 2, 4 up to 0x800000, so exactly 24 bits are visited and streams is
        // filled from index 0 to 23.
        for (int zoneMask = 1; zoneMask < 0xFFFFFF; zoneMask <<= 1) {
          if ((zoneMap & zoneMask) == zoneMask) {
            // Each segment wraps a fresh ByteArrayInputStream, because a stream can be read only
            // once while the byte arrays are shared.
            streams[streamIndex] = new AudioInputStream(
                                      new ByteArrayInputStream(beepData),
                                      format,
                                      beepData.length);

            length += beepData.length;
          }
          else {
            streams[streamIndex] = new AudioInputStream(new ByteArrayInputStream(muteData),
                                      format,
                                      beepData.length);

            length += muteData.length;
          }

          streamIndex++;
        }

        // Hands the 24 segment streams to SequenceInputStream one at a time, in index order.
        Enumeration twoStreams = new Enumeration() {
          private int next = 0;
          private AudioInputStream[] queue = streams;

          public boolean hasMoreElements() {
            if (queue.length > next) return true;
            else
              return false;
          }

          public Object nextElement() {
            return queue[next++];
          }
        };

        SequenceInputStream sequence = new SequenceInputStream(twoStreams);

        // The combined stream plays the segments back to back in the beep's format, with length
        // set to the sum of the segment byte counts.
        audioInputStream = new AudioInputStream(sequence, format, length);

        return audioInputStream;
      }
    }
  }

  /**
   * Synchronized, so concurrent callers set the pattern one at a time. It spins while a clip is
   * running, so a caller blocks for the rest of the current sound.
   */
  public synchronized void setPattern(int newZone) {
    while (player.clip != null && player.clip.isRunning()); // czeka aż klip przestanie grać

    if (newZone != currentPattern) currentPattern = newZone;
  }
}
