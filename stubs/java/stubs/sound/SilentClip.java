// Zaślepka karty dźwiękowej (stand-in for a sound card): klip, który przyjmuje dźwięk i "gra" go nigdzie,
// tyle czasu, ile trwa nagranie (z powtórzeniami pętli).
package stubs.sound;

import java.io.IOException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;

/** Klip bez urządzenia: pozycję i stan odtwarzania liczy z zegara. Pętla obejmuje zawsze cały klip. */
final class SilentClip implements Clip {
  private AudioFormat format;
  private int bufferSize;
  private int frames;
  private boolean open;
  private boolean running;
  private int loops;
  private long position;
  private long startFrame;
  private long startNanos;

  public void open(AudioFormat format, byte[] data, int offset, int bufferSize) {
    this.format = format;
    this.bufferSize = bufferSize;
    frames = bufferSize / format.getFrameSize();
    position = 0;
    open = true;
  }

  public void open(AudioInputStream stream) throws IOException {
    byte[] bytes = stream.readAllBytes();
    open(stream.getFormat(), bytes, 0, bytes.length);
  }

  public void open() {
    open = true;
  }

  public void close() {
    running = false;
    open = false;
  }

  public boolean isOpen() { return open; }

  public void start() { play(0); }

  public void loop(int count) { play(count); }

  private void play(int count) {
    loops = count;
    startFrame = position;
    startNanos = System.nanoTime();
    running = true;
  }

  public void stop() {
    position = getLongFramePosition();
    running = false;
  }

  /** Czeka, aż klip dogra do końca. */
  public void drain() {
    while (isRunning()) Thread.onSpinWait();
  }

  public void flush() { }

  /** Liczba klatek do odegrania od startu: reszta klipu i powtórzenia. */
  private long total() {
    if (loops == LOOP_CONTINUOUSLY && frames > 0) return Long.MAX_VALUE;
    return frames - startFrame + (long) Math.max(loops, 0) * frames;
  }

  /** Klatki odegrane od startu według zegara. */
  private long elapsed() {
    return Math.min((long) ((System.nanoTime() - startNanos) / 1e9 * format.getFrameRate()), total());
  }

  public boolean isRunning() { return running && elapsed() < total(); }

  public boolean isActive() { return isRunning(); }

  public long getLongFramePosition() {
    if (!running) return position;
    long played = elapsed();
    long at = startFrame + played;
    return played < total() && at >= frames ? (at - frames) % frames : Math.min(at, frames);
  }

  public int getFramePosition() { return (int) getLongFramePosition(); }

  public long getMicrosecondPosition() { return (long) (getLongFramePosition() * 1e6 / format.getFrameRate()); }

  public void setFramePosition(int frame) {
    position = Math.max(0, Math.min(frame, frames));
    if (running) play(loops);
  }

  public void setMicrosecondPosition(long microseconds) {
    setFramePosition((int) (microseconds * format.getFrameRate() / 1e6));
  }

  /**
   * Loop points are ignored, so loops always span the whole clip. Java Sound's Clip loops between
   * these frames.
   */
  public void setLoopPoints(int start, int end) { }

  public int getFrameLength() { return frames; }

  public long getMicrosecondLength() { return (long) (frames * 1e6 / format.getFrameRate()); }

  public AudioFormat getFormat() { return format; }
  public int getBufferSize() { return bufferSize; }
  public int available() { return 0; }
  public float getLevel() { return AudioSystem.NOT_SPECIFIED; }

  public Line.Info getLineInfo() { return new DataLine.Info(Clip.class, format); }
  public Control[] getControls() { return new Control[0]; }
  public boolean isControlSupported(Control.Type control) { return false; }
  public Control getControl(Control.Type control) { throw new IllegalArgumentException("Brak kontrolki " + control); }
  /**
   * No LineEvent ever reaches a listener, whereas Java Sound lines report open, close, start and
   * stop.
   */
  public void addLineListener(LineListener listener) { }
  public void removeLineListener(LineListener listener) { }
}
