/*
 * Maps a card's integer state and a frame code to an icon file name, loads that icon from the
 * class path, and builds a translated multi-line description of the flags that are set. Each flag
 * is tested through Binary.is. Icon choice goes by priority: frame -1 comes first, then any
 * failure flag, then flag 8, then flags 32, 16 or 256, then flag 64, then the all-clear state 0.
 * Within each group the frame picks GSM, TCP, radio or generic artwork.
 */
package unnamed;

import Util.Binary;

import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public final class CardState {
   /**
    * Flag set read by hasFlag, icon and describe; 0 means no flags.
    */
   public int state;

   /**
    * Frame 7 picks the GSM icon, frame 5 the TCP icon, frames 9 to 11 the radio icon and every
    * other frame the generic one. Example: frame 5 with state 8 has no failure flag, so it reaches
    * the flag 8 branch and gets cardTcpOK.png.
    */
   public static String iconName(int frame, int state) {
      String iconName = new String();
      Binary flags = new Binary(state);
      if (frame == -1) {
         iconName = "cardDisabled.png";
      } else if (isFailure(state)) {
         if (frame == 7) {
            iconName = "cardGsmFailure.png";
         } else if (frame == 5) {
            iconName = "cardTcpFailure.png";
         } else if (frame != 9 && frame != 10 && frame != 11) {
            iconName = "cardFailure.png";
         } else {
            iconName = "cardRadioFailure.png";
         }
      } else if (flags.is(8)) {
         if (frame == 7) {
            iconName = "cardGsmData.png";
         } else if (frame == 5) {
            iconName = "cardTcpOK.png";
         } else if (frame != 9 && frame != 10 && frame != 11) {
            iconName = "cardRing.png";
         } else {
            iconName = "cardRadioOK.png";
         }
      } else if (flags.is(32) || flags.is(16) || flags.is(256)) {
         if (frame == 7) {
            iconName = "cardGsmData.png";
         } else if (frame == 5) {
            iconName = "cardTcpData.png";
         } else if (frame != 9 && frame != 10 && frame != 11) {
            iconName = "cardData.png";
         } else {
            iconName = "cardRadioOK.png";
         }
      } else if (flags.is(64)) {
         if (frame == 7) {
            iconName = "cardGsmData.png";
         } else if (frame == 5) {
            iconName = "cardTcpData.png";
         } else if (frame != 9 && frame != 10 && frame != 11) {
            iconName = "cardData.png";
         } else {
            iconName = "cardRadioOK.png";
         }
      } else if (state == 0) {
         if (frame == 7) {
            iconName = "cardGsmOK.png";
         } else if (frame == 5) {
            iconName = "cardTcpOK.png";
         } else if (frame != 9 && frame != 10 && frame != 11) {
            iconName = "cardOK.png";
         } else {
            iconName = "cardRadioOK.png";
         }
      } else {
         // iconName is still empty at this point, so a nonzero state with none of the handled
         // flags gets the disabled icon.
         if (iconName.length() == 0) {
            iconName = "cardDisabled.png";
         }

         String masgError = String.format("%s: %s  \n %d", Translations.getText("komunikat", "messError_2"), flags.toString(), state);
         String headError = Translations.getText("komunikat", "headError_2");
      }

      return iconName;
   }

   /**
    * Same single-flag test that iconName and describe perform on state.
    */
   public final boolean hasFlag(int flag) {
      Binary flags = new Binary(this.state);
      return flags.is(flag);
   }

   public final Icon icon(int frame) {
      String iconName = iconName(frame, this.state);
      // The name is looked up under the Icony folder of the thread's context class loader;
      // getResource returns null when no such resource exists.
      URL url = Thread.currentThread().getContextClassLoader().getResource(String.format("Icony/%s", iconName));
      Icon icon = new ImageIcon(url);
      return icon;
   }

   /**
    * State 0 yields only the OK line. Otherwise one translated line, each ending in a newline, is
    * appended per set flag in a fixed order: 8, 16, 32, 64 and 256 first, then the failure flags.
    * For example, flags 16 and 1 give the connect line followed by the failure line, and a nonzero
    * state with no listed flag gives an empty string.
    */
   public final String describe() {
      String description = new String();
      if (this.state == 0) {
         description = String.format("%s\n", Translations.getText("panel_card", "state_ok"));
         return description;
      } else {
         Binary flags = new Binary(this.state);
         if (flags.is(8)) {
            description = description + String.format("%s\n", Translations.getText("panel_card", "state_ring"));
         }

         if (flags.is(16)) {
            description = description + String.format("%s\n", Translations.getText("panel_card", "state_connect"));
         }

         if (flags.is(32)) {
            description = description + String.format("%s\n", Translations.getText("panel_card", "state_data"));
         }

         if (flags.is(64)) {
            description = description + String.format("%s\n", Translations.getText("panel_card", "state_wait"));
         }

         if (flags.is(256)) {
            description = description + String.format("%s\n", Translations.getText("panel_card", "state_config"));
         }

         if (flags.is(1)) {
            description = description + String.format("%s\n", Translations.getText("panel_card", "state_failure"));
         }

         if (flags.is(2)) {
            description = description + String.format("%s\n", Translations.getText("panel_card", "state_failure_gsm"));
         }

         if (flags.is(128)) {
            description = description + String.format("%s\n", Translations.getText("panel_card", "state_shortage"));
         }

         if (flags.is(4)) {
            description = description + String.format("%s\n", Translations.getText("panel_card", "state_noevent"));
         }

         if (flags.is(512)) {
            description = description + String.format("%s\n", Translations.getText("panel_card", "nosignal"));
         }

         if (flags.is(1024)) {
            description = description + String.format("%s\n", Translations.getText("panel_card", "password_fail"));
         }

         return description;
      }
   }

   /**
    * True when any of flags 1, 2, 4, 128, 512 or 1024 is set; these are the same values describe
    * reports after the normal ones.
    */
   private static boolean isFailure(int state) {
      Binary flags = new Binary(state);
      return !flags.is(1) && !flags.is(2) && !flags.is(128) && !flags.is(4) && !flags.is(512) && !flags.is(1024) ? false : true;
   }
}
