package unnamed;

import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Test;

/**
 * Plik tłumaczeń src/lang/data.dat (wczytany z walidacją, jak w Dokument) ma tekst
 * dla każdej pary (sekcja, klucz), o którą pyta kod: literały Translations.getText
 * oraz identyfikatory komunikatów (sekcja komunikat) przekazywane do
 * MessageDialogs.showMessage typów 1-4 i do wyjątków walidacji.
 */
public class TranslationsTest {
  /**
   * Only calls whose section and key are both string literals are collected; a call with a
   * variable key is not checked.
   */
  private static final Pattern DIRECT = Pattern.compile(
      "(?:Translations|Messages)\\s*\\.getText\\(\\s*\"(\\w+)\"\\s*,\\s*\"(\\w+)\"\\s*\\)");
  /**
   * Both identifiers of a message shown with type 1-4 or a JOptionPane constant are looked up in
   * section "komunikat".
   */
  private static final Pattern SHOWN = Pattern.compile(
      "showMessage\\([^,;]+,\\s*\"(\\w+)\"\\s*,\\s*\"(\\w+)\"\\s*,\\s*(?:[1-4]|JOptionPane\\.\\w+)\\s*\\)");
  /**
   * A line comment may stand between the two literals of the exception constructor.
   */
  private static final Pattern THROWN = Pattern.compile(
      "new (?:unnamed\\.)?ValidationException2?\\(\\s*\"(\\w+)\"\\s*,\\s*(?://.*)?\\s*\"(\\w+)\"");

  @Test
  public void everyKeyOfTheCodeHasAText() throws Exception {
    Set<String> pairs = new TreeSet<String>();
    try (Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
      for (Path file : files.filter(p -> p.toString().endsWith(".java")).collect(Collectors.toList()))
        collect(new String(Files.readAllBytes(file), StandardCharsets.UTF_8), pairs);
    }
    XmlFile texts = new Translations("src/lang/data.dat", true);
    Set<String> missing = new TreeSet<String>();
    for (String pair : pairs) {
      String[] key = pair.split(" ");
      try {
        // A missing entry throws rather than returning null, so any exception counts the pair as
        // missing.
        texts.getValue(key[0], key[1]);
      } catch (Exception e) {
        missing.add(pair);
      }
    }
    // If a pattern stopped matching, the set would shrink and the check for missing texts would
    // pass on nothing. The floor of 600 catches that.
    assertTrue("za mało kluczy w kodzie: " + pairs.size(), pairs.size() > 600);
    assertTrue("brak tekstów: " + missing, missing.isEmpty());
  }

  private static void collect(String source, Set<String> pairs) {
    Matcher m = DIRECT.matcher(source);
    while (m.find())
      pairs.add(m.group(1) + " " + m.group(2));
    for (Pattern ids : new Pattern[] {SHOWN, THROWN}) {
      m = ids.matcher(source);
      while (m.find()) {
        pairs.add("komunikat " + m.group(1));
        pairs.add("komunikat " + m.group(2));
      }
    }
  }
}
