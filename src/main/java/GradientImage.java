import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GradientImage
{
	// Creates an image with a vertical gradient between two fixed colours
	public static Image createGradient(int paramInt1, int paramInt2, int paramInt3, int paramInt4)
	{
		try
		{
			// Start colour first, end colour second.
			int[][] arrayOfInt = { { 179, 177, 188 }, { 255, 255, 255 } };
			
			boolean[] arrayOfBoolean = new boolean[3];
			
			int[] arrayOfInt3 = new int[3];
			for (int i = 0; i <= 2; i++) {
				if (arrayOfInt[0][i] > arrayOfInt[1][i])
				{
					arrayOfInt3[i] = (arrayOfInt[0][i] - arrayOfInt[1][i]);
					arrayOfBoolean[i] = false;
				}
				else
				{
					arrayOfBoolean[i] = true;
					arrayOfInt3[i] = (arrayOfInt[1][i] - arrayOfInt[0][i]);
				}
			}
			Image localImage;
			Graphics localGraphics = (localImage = Image.createImage(paramInt3, paramInt4)).getGraphics();
			int[] arrayOfInt1 = new int[3];
			for (int j = 0; j <= paramInt4; j++)
			{
				for (int k = 0; k <= 2; k++)
				{
					// Channel step for row j, e.g. red 179 to 255 over height 100 gives 76 * 50 /
					// 100 = 38 at row 50, so red 217.
					int m = arrayOfInt3[k] * j / paramInt4;
					if (arrayOfBoolean[k]) {
						arrayOfInt1[k] = (arrayOfInt[0][k] + m);
					} else {
						arrayOfInt1[k] = (arrayOfInt[0][k] - m);
					}
					if (arrayOfInt1[k] < 0) {
						arrayOfInt1[k] = 0;
					} else if (arrayOfInt1[k] > 255) {
						arrayOfInt1[k] = 255;
					}
				}
				localGraphics.setColor(arrayOfInt1[0], arrayOfInt1[1], arrayOfInt1[2]);
				localGraphics.drawLine(0, j, paramInt3, j);
			}
			return localImage;
		}
		catch (Exception e) {}
		// Any failure, such as a zero or negative size, yields a 1x1 image.
		return Image.createImage(1, 1);
	}
}
