/*
 * Wraps an image icon with helpers that fit it inside a pane while keeping its aspect ratio, and
 * that render a resized copy.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;

import javax.swing.ImageIcon;

public final class ScalingImageIcon extends ImageIcon {

   public ScalingImageIcon(String name)  
   {
      super(name);
   }

   public ScalingImageIcon(ImageIcon image) 
   {
      super(image.getImage());
   }   

   /**
    * Takes the smaller of the two ratios so that both sides fit. An image of 200 by 100 in a 100
    * by 100 pane gives 0.5 and 1.0, so the result is 0.5.
    */
   public final double fitScale(double paneWidth, double paneHeight) 
   {
      double imageWidth = this.getImage().getWidth(null);
      double imageHeight = this.getImage().getHeight(null);
      double scale;
      double widthScale = paneWidth / imageWidth;
      double heightScale = paneHeight / imageHeight;
      scale = widthScale < heightScale ? widthScale : heightScale;
      return scale;
   }

   public final Dimension fitDimension(double paneWidth, double paneHeight) 
   {
      Image image;
      double imageWidth = (image = getImage()).getWidth(null);
      double imageHeight = image.getHeight(null);
      double scale = fitScale(paneWidth, paneHeight);
      // The same example yields 100 by 50; the casts drop any fraction.
      return new Dimension((int) (imageWidth * scale), (int) (imageHeight * scale));
   }

   /**
    * Draws the image stretched into a new RGB buffer of exactly the given size, so any
    * transparency is lost.
    */
   public final ImageIcon renderScaled(Dimension size, ImageObserver observer) {
      BufferedImage bufferedImage;
      bufferedImage = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
      bufferedImage.getGraphics().drawImage(getImage(), 0, 0, size.width, size.height, observer);
      ImageIcon renderedIcon;
      renderedIcon = new ImageIcon(bufferedImage);
      return renderedIcon;
   }
}
