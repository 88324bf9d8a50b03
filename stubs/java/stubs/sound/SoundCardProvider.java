// Zaślepka karty dźwiękowej (stand-in for a sound card): dostawca Java Sound z jednym mikserem,
// który wydaje klipy SilentClip; dźwięk nie jest nigdzie odtwarzany.
package stubs.sound;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Control;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;

/** Dostawca miksera zaślepki, rejestrowany w META-INF/services. */
public class SoundCardProvider extends MixerProvider {

  static final Mixer.Info INFO = new Mixer.Info("STAM stub", "stubs", "Zaślepka karty dźwiękowej", "1.0") { };

  private static final Mixer MIXER = new SoundCard();

  @Override
  public Mixer.Info[] getMixerInfo() {
    return new Mixer.Info[] {INFO};
  }

  @Override
  public Mixer getMixer(Mixer.Info info) {
    if (info != null && info != INFO) throw new IllegalArgumentException("Nieznany mikser: " + info);
    return MIXER;
  }

  /** Mikser wydający na każde żądanie nowy klip SilentClip. */
  static final class SoundCard implements Mixer {
    private static final Line.Info CLIP = new Line.Info(Clip.class);
    private boolean open;

    public Mixer.Info getMixerInfo() { return INFO; }
    public Line.Info[] getSourceLineInfo() { return new Line.Info[] {CLIP}; }
    public Line.Info[] getTargetLineInfo() { return new Line.Info[0]; }
    public Line.Info[] getSourceLineInfo(Line.Info info) { return isLineSupported(info) ? getSourceLineInfo() : getTargetLineInfo(); }
    public Line.Info[] getTargetLineInfo(Line.Info info) { return getTargetLineInfo(); }

    /** Obsługuje żądania linii, którym odpowiada Clip. */
    public boolean isLineSupported(Line.Info info) { return info.getLineClass().isAssignableFrom(Clip.class); }

    public Line getLine(Line.Info info) {
      if (!isLineSupported(info)) throw new IllegalArgumentException("Nieobsługiwana linia: " + info);
      return new SilentClip();
    }

    public int getMaxLines(Line.Info info) { return isLineSupported(info) ? AudioSystem.NOT_SPECIFIED : 0; }
    /**
     * Clips handed out by getLine never show up here, whereas a Java Sound mixer lists its open
     * source lines.
     */
    public Line[] getSourceLines() { return new Line[0]; }
    public Line[] getTargetLines() { return new Line[0]; }
    public void synchronize(Line[] lines, boolean maintainSync) { throw new IllegalArgumentException("Brak synchronizacji"); }
    public void unsynchronize(Line[] lines) { throw new IllegalArgumentException("Brak synchronizacji"); }
    public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) { return false; }

    public Line.Info getLineInfo() { return new Line.Info(Mixer.class); }
    public void open() { open = true; }
    public void close() { open = false; }
    public boolean isOpen() { return open; }
    public Control[] getControls() { return new Control[0]; }
    public boolean isControlSupported(Control.Type control) { return false; }
    public Control getControl(Control.Type control) { throw new IllegalArgumentException("Brak kontrolki " + control); }
    public void addLineListener(LineListener listener) { }
    public void removeLineListener(LineListener listener) { }
  }
}
