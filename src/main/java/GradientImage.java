/*
 * Fills an off-screen image with one-pixel horizontal lines whose colour moves linearly, channel
 * by channel, from the first row of the colour table toward the second as the row index grows.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GradientImage
{
	// Creates an image with a vertical gradient between two fixed colours
	public static Image createGradient(int startColor, int endColor, int width, int height)
	{
		try
		{
			int[][] colors = { { 179, 177, 188 }, { 255, 255, 255 } };
			
			boolean[] rising = new boolean[3];
			
			int[] ranges = new int[3];
			for (int i = 0; i <= 2; i++) {
				if (colors[0][i] > colors[1][i])
				{
					ranges[i] = (colors[0][i] - colors[1][i]);
					rising[i] = false;
				}
				else
				{
					rising[i] = true;
					ranges[i] = (colors[1][i] - colors[0][i]);
				}
			}
			Image image = Image.createImage(width, height);
			Graphics g = image.getGraphics();
			int[] rgb = new int[3];
			for (int j = 0; j <= height; j++)
			{
				for (int k = 0; k <= 2; k++)
				{
					// For example, red runs from 179 to 255, a range of 76; at row 50 of height
					// 100 the step is 76*50/100 = 38, giving 179+38 = 217.
					int step = ranges[k] * j / height;
					if (rising[k]) {
						rgb[k] = (colors[0][k] + step);
					} else {
						rgb[k] = (colors[0][k] - step);
					}
					if (rgb[k] < 0) {
						rgb[k] = 0;
					} else if (rgb[k] > 255) {
						rgb[k] = 255;
					}
				}
				g.setColor(rgb[0], rgb[1], rgb[2]);
				g.drawLine(0, j, width, j);
			}
			return image;
		}
		catch (Exception e) {}
		// A height of 0 divides by zero above, and an invalid size fails image creation; both end
		// here with a 1x1 image.
		return Image.createImage(1, 1);
	}
}
