/*
 * Loads a sound from disk or the classpath into a Java Sound Clip and controls its playback. The
 * constructor calls load, which gets a stream through getAudioStream and passes it to openClip;
 * openClip replaces whatever is in the public clip field. loop and stop act on that field and do
 * nothing once it is null, as it is after stop.
 */
package Java;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;

public class PlayingAudio {

    public Clip clip;

    public PlayingAudio(String filepath, boolean disc) {
        load(filepath, disc);
    }

    public final void load(String filepath, boolean disc) {
        AudioInputStream sample;

        sample = getAudioStream(filepath, disc);
        openClip(sample);
    }

    public final Clip openClip(AudioInputStream sample) {
        // Closes the line of any earlier clip so that reloading does not leave it open.
        if (clip != null)
            clip.close();

        System.gc();

        try {
            AudioFormat format = sample.getFormat();
            // Any encoding other than signed PCM is converted to signed big-endian PCM, with the
            // sample size and frame size doubled from the source values.
            if (format.getEncoding() != AudioFormat.Encoding.PCM_SIGNED) {
                format = new AudioFormat(
                        AudioFormat.Encoding.PCM_SIGNED,
                        format.getSampleRate(),
                        format.getSampleSizeInBits() * 2,
                        format.getChannels(),
                        format.getFrameSize() * 2,
                        format.getFrameRate(),
                        true);    // big endian
                sample = AudioSystem.getAudioInputStream(format, sample);
            }

            // The buffer size is the frame count times the frame size of the possibly converted
            // format, so 1000 frames at 4 bytes each gives 4000 bytes.
            DataLine.Info info = new DataLine.Info(Clip.class, sample.getFormat(), ((int) sample.getFrameLength() * format.getFrameSize()));

            clip = (Clip) AudioSystem.getLine(info);
            clip.open(sample);

        } catch (LineUnavailableException | IOException ex) {
            ex.printStackTrace();
        }

        return clip;
    }

    /**
     * The count is the number of extra passes after the first, so 1 plays the clip twice.
     */
    public final void loop(int iloscPetli) {
        System.out.println("play");
        if (clip == null)
            return;
        clip.loop(iloscPetli);
        System.out.println("play2");
    }

    public final void stop() {
        System.out.println("stop");
        if (clip != null) {
            clip.stop();
            clip.close();
            clip = null;
        }
    }

    public static void main(String[] args) {
        FrameTest test = new FrameTest();
        test.setVisible(true);

    }

    /**
     * Reads from the file system when disc is true, and otherwise from the context class loader's
     * resources. Each caught exception leaves the result null.
     */
    public static AudioInputStream getAudioStream(String filepath, boolean disc) {
        AudioInputStream string = null;

        try {
            if (disc) {
                string = AudioSystem.getAudioInputStream(new File(filepath));
            } else {
                URL url = (Thread.currentThread().getContextClassLoader().getResource(filepath));
                string = AudioSystem.getAudioInputStream(url);
            }
        } catch (MalformedURLException e) {
        } catch (IOException | UnsupportedAudioFileException ex) {
        }

        return string;
    }
}
