/*
 * Produces a copy of one image sized to a component. The copy is either stretched to the
 * component's exact size or scaled by one uniform factor so the whole image fits inside it.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;

public final class ImageScaler {
  private Image image; 

  public ImageScaler(Image image) {
	  this.image = image;	  
  }
	
  /**
   * mode is passed straight to Image.getScaledInstance as its scaling hint. With resize true the
   * aspect ratio can change; with false it is kept.
   */
  public final Image scaleTo(Component component, boolean resize, int mode) {   
    Image scaled;
    if(resize) {
        int componentHeight = component.getHeight();
        int componentWidth = component.getWidth();
        scaled = this.image.getScaledInstance(componentWidth, componentHeight, mode);
    } else {
      Dimension dim = this.fitDimension(component);
      scaled = this.image.getScaledInstance(dim.width, dim.height, mode);
    }

      return scaled;
  }

  private Dimension fitDimension(Component component) {
	  double scale = 0;
	  double width1=this.image.getWidth(null); 
	  double height1 = this.image.getHeight(null);

	  double componentHeight = component.getHeight();
	  double componentWidth = component.getWidth();
    
	  scale = computeScale(componentWidth, componentHeight, width1, height1);
    
	  int scaledWidth = (int)(width1 * scale);
	  int scaledHeight = (int)(height1 * scale);
    
	  return new Dimension(scaledWidth, scaledHeight);
  }

  /**
   * Takes the smaller of the two axis ratios so that both dimensions fit. A 200x100 image in a
   * 100x100 component gives ratios 0.5 and 1.0, so 0.5 is picked and the result is 100x50.
   */
  private static double computeScale(double targetWidth, double targetHeight, double sourceWidth, double sourceHeight) {
	  double x0 = 0.0D;
	  double y0 = 0.0D;
	  double scaleX = targetWidth / sourceWidth;
	  double scaleY = targetHeight / sourceHeight;
	  double scale = 0.0D;
    
	  if(scaleX < scaleY)
		  scale = scaleX;
    else
      scale = scaleY;

      return scale;
  }
}
