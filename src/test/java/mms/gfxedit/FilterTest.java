/*
 * Runs each image filter on a small imported image and checks exact pixel values after moving its
 * sliders or pressing its buttons. Each test goes through EditorTestBase.withFilter, which imports
 * the image and adds the filter, and then reads the GraphicsObject's current image. The current
 * image changes right after each slider or button change, with no apply. The colour channels of
 * PIXEL, 0xC8, 0x64 and 0x1E, are 200, 100 and 30, and the worked numbers below start from these.
 */
package mms.gfxedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JSlider;
import javax.swing.JToggleButton;

import org.junit.Test;

import mms.gfxedit.graphics.GraphicsObject;

/**
 * Each filter on a small image, its settings changed in the settings panel as a user would.
 */
public class FilterTest extends EditorTestBase {

	/** An opaque pixel and a half transparent one. */
	static final int PIXEL = 0xFFC8641E, HALF = 0x80C8641E;

	/**
	 * Column 1 holds the half-transparent pixel, so each test can check that the filter keeps
	 * alpha 0x80 there.
	 */
	private BufferedImage twoPixels() {
		BufferedImage bi = image(2, 1, PIXEL);
		bi.setRGB(1, 0, HALF);
		return bi;
	}

	/**
	 * The index counts the JSliders in the depth-first order that find returns them from the whole
	 * window.
	 */
	private void slide(int index, int value) throws Exception {
		edt(() -> {
			find(gui, JSlider.class).get(index).setValue(value);
			return null;
		});
	}

	/**
	 * The unsigned shift gives a value from 0 to 255 even when the alpha bit makes the int
	 * negative.
	 */
	private static int alpha(BufferedImage bi, int x, int y) {
		return bi.getRGB(x, y) >>> 24;
	}

	@Test
	public void scaleStepsTenPercentByWheelNearestNeighbour() throws Exception {
		// A black 20x10 image with one coloured column at x 3, so nearest-neighbour copying can be
		// traced.
		BufferedImage bi = image(20, 10, 0xFF000000);
		for (int y = 0; y < 10; y++)
			bi.setRGB(3, y, PIXEL);
		GraphicsObject go = withFilter("Scale", bi);
		// One step up scales by 110 %, so 20x10 becomes 22x11.
		wheel(go, -1);
		assertEquals(22, go.getCurrent().getWidth());
		assertEquals(11, go.getCurrent().getHeight());
		for (int i = 0; i < 9; i++)
			wheel(go, -1);
		// at 200 % each source column is doubled
		assertEquals(PIXEL, go.getCurrent().getRGB(6, 0));
		assertEquals(PIXEL, go.getCurrent().getRGB(7, 0));
		assertEquals(0xFF000000, go.getCurrent().getRGB(8, 0));
		// 25 steps down from 200 % would pass zero, but the size is expected to stop at 2x1, which
		// is 10 % of 20x10.
		for (int i = 0; i < 25; i++)
			wheel(go, 1);
		assertEquals(2, go.getCurrent().getWidth());
		assertEquals(1, go.getCurrent().getHeight());
	}

	@Test
	public void rotateTurnsTenDegreesAStep() throws Exception {
		GraphicsObject go = withFilter("Rotate", image(20, 10, PIXEL));
		// Nine steps of 10 degrees make a quarter turn, so width and height swap.
		for (int i = 0; i < 9; i++)
			wheel(go, -1);
		assertEquals(10, go.getCurrent().getWidth());
		assertEquals(20, go.getCurrent().getHeight());
	}

	@Test
	public void hsbSlidersScaleOneComponentCappedKeepingAlpha() throws Exception {
		GraphicsObject go = withFilter("HSB: Brightness", twoPixels());
		// At -50 the brightness halves, so each channel halves: 200, 100 and 30 become 0x64, 0x32
		// and 0x0F.
		slide(0, -50);
		assertEquals(0xFF64320F, go.getCurrent().getRGB(0, 0));
		assertEquals(0x80, alpha(go.getCurrent(), 1, 0));
		slide(0, 100);
		// At +100 the brightness would double, and red, 400, is capped at 255.
		assertEquals(255, go.getCurrent().getRGB(0, 0) >> 16 & 0xFF);
		click("cancel");

		addFilter("HSB: Saturation");
		// With saturation at zero all channels take the brightest one, 0xC8.
		slide(0, -100);
		assertEquals(0xFFC8C8C8, go.getCurrent().getRGB(0, 0));
		click("cancel");

		addFilter("HSB: Hue");
		// At -100 the hue goes to red while brightness and saturation stay, giving C8 1E 1E.
		slide(0, -100);
		assertEquals(0xFFC81E1E, go.getCurrent().getRGB(0, 0));
	}

	@Test
	public void channelBWCopiesSelectedChannel() throws Exception {
		GraphicsObject go = withFilter("RGB Channel B/W", twoPixels());
		assertEquals(0xFFC8C8C8, go.getCurrent().getRGB(0, 0));
		click("green");
		assertEquals(0xFF646464, go.getCurrent().getRGB(0, 0));
		click("blue");
		assertEquals(0xFF1E1E1E, go.getCurrent().getRGB(0, 0));
		assertEquals(0x80, alpha(go.getCurrent(), 1, 0));
	}

	@Test
	public void selectiveBWKeepsColoursNearPickedPoint() throws Exception {
		BufferedImage bi = image(3, 1, PIXEL);
		bi.setRGB(1, 0, 0xFFE6823C);
		bi.setRGB(2, 0, 0xFF0A1E6E);
		GraphicsObject go = withFilter("Selective B/W", bi);
		// Comparing the exact class leaves out JToggleButton subclasses, so this finds the plain
		// palette toggle.
		JToggleButton palette = edt(() -> {
			for (JToggleButton b : find(gui, JToggleButton.class))
				if (b.getClass() == JToggleButton.class)
					return b;
			return null;
		});
		// only the pressed palette button picks: hovering it does not
		edt(() -> {
			palette.getModel().setRollover(true);
			return null;
		});
		mouse(go, MouseEvent.MOUSE_CLICKED, 0, 0);
		assertEquals(0xFF0A1E6E, go.getCurrent().getRGB(2, 0));

		edt(() -> {
			palette.doClick();
			return null;
		});
		// Once the button is pressed, the click picks PIXEL, so pixels near it stay coloured. The
		// far pixel 0A1E6E turns to the mean of its channels, (10+30+110)/3 = 50 = 0x32.
		mouse(go, MouseEvent.MOUSE_CLICKED, 0, 0);
		assertEquals(PIXEL, go.getCurrent().getRGB(0, 0));
		assertEquals(0xFFE6823C, go.getCurrent().getRGB(1, 0));
		assertEquals(0xFF323232, go.getCurrent().getRGB(2, 0));
		// a difference of exactly the threshold turns grey
		slide(0, 30);
		assertEquals(0xFF8C8C8C, go.getCurrent().getRGB(1, 0));

		// a pick still waiting when the filter is applied is dropped with it
		edt(() -> {
			palette.doClick();
			return null;
		});
		click("apply");
		// This click must not throw once the filter has been applied.
		mouse(go, MouseEvent.MOUSE_CLICKED, 0, 0);
	}

	@Test
	public void transparencyScalesAndTruncatesAlpha() throws Exception {
		GraphicsObject go = withFilter("Add Transparency", twoPixels());
		// Alpha scales by 0.5 and is truncated: 255 gives 127 = 0x7F, and 128 gives 64 = 0x40.
		slide(0, 50);
		assertEquals(0x7FC8641E, go.getCurrent().getRGB(0, 0));
		assertEquals(0x40, alpha(go.getCurrent(), 1, 0));
	}

	@Test
	public void rgbSaturationScalesEachChannelCapped() throws Exception {
		GraphicsObject go = withFilter("RGB Saturation", twoPixels());
		// Red 200 times 2 is capped at 255, green 100 times 0.5 is 50 = 0x32, and blue 30 times
		// 1.5 is 45 = 0x2D.
		slide(0, 200);
		slide(1, 50);
		slide(2, 150);
		assertEquals(0xFFFF322D, go.getCurrent().getRGB(0, 0));
		assertEquals(0x80, alpha(go.getCurrent(), 1, 0));
	}

	@Test
	public void rgbChannelZeroesOtherChannels() throws Exception {
		GraphicsObject go = withFilter("RGB Channel", twoPixels());
		assertEquals(0xFFC80000, go.getCurrent().getRGB(0, 0));
		click("green");
		assertEquals(0xFF006400, go.getCurrent().getRGB(0, 0));
		click("blue");
		assertEquals(0xFF00001E, go.getCurrent().getRGB(0, 0));
		assertEquals(0x80, alpha(go.getCurrent(), 1, 0));
	}

	@Test
	public void invertKeepsAlpha() throws Exception {
		GraphicsObject go = withFilter("Invert Color", twoPixels());
		// Each channel becomes 255 minus itself: 55, 155 and 225.
		assertEquals(0xFF379BE1, go.getCurrent().getRGB(0, 0));
		assertEquals(0x80, alpha(go.getCurrent(), 1, 0));
	}

	@Test
	public void simpleBlurIsMeanWithZeroBorder() throws Exception {
		// One coloured pixel in black: the mean over a 3x3 box spreads it as 90/9, 45/9 and 9/9,
		// which gives 0A 05 01.
		BufferedImage bi = image(5, 5, 0xFF000000);
		bi.setRGB(2, 2, 0xFF5A2D09);
		GraphicsObject go = withFilter("Simple Blur", bi);
		for (int x = 1; x < 4; x++)
			for (int y = 1; y < 4; y++)
				assertEquals(0xFF0A0501, go.getCurrent().getRGB(x, y));
		assertEquals(0, go.getCurrent().getRGB(0, 2));
		assertEquals(0, go.getCurrent().getRGB(4, 4));
	}

	@Test
	public void gaussianKernelFollowsSliderAndEdgeBox() throws Exception {
		GraphicsObject go = withFilter("Gaussian Blur", image(9, 9, PIXEL));
		// sd 0.5: 3x3 kernel, one zeroed pixel at the edge
		assertEquals(0, go.getCurrent().getRGB(0, 4));
		assertNotEquals(0, go.getCurrent().getRGB(1, 4));
		// sd 1.0: 7x7 kernel, three zeroed pixels
		slide(0, 100);
		assertEquals(0, go.getCurrent().getRGB(2, 4));
		assertNotEquals(0, go.getCurrent().getRGB(3, 4));
		// With cutting switched off, the edge columns keep the uniform colour.
		click("cut picture?");
		assertEquals(PIXEL, go.getCurrent().getRGB(0, 4));
		assertEquals(PIXEL, go.getCurrent().getRGB(2, 4));
	}

	@Test
	public void unsharpMaskAmplifiesClampsAndThresholds() throws Exception {
		// A grey 100 image with one bright centre pixel of 200 at (3, 3).
		BufferedImage bi = image(7, 7, 0xFF646464);
		bi.setRGB(3, 3, 0xFFC8C8C8);
		GraphicsObject go = withFilter("Unsharp Mask", bi);
		// centre: brighter than its blur, pushed past 255; neighbour: pushed below 100
		assertEquals(0xFFFFFFFF, go.getCurrent().getRGB(3, 3));
		int neighbour = go.getCurrent().getRGB(3, 2) & 0xFF;
		assertTrue(neighbour < 100);
		// sliders: radius, threshold, amount
		slide(1, 20);
		assertEquals(0xFF646464, go.getCurrent().getRGB(3, 2));
		assertEquals(0xFFFFFFFF, go.getCurrent().getRGB(3, 3));
		slide(1, 0);
		slide(2, 0);
		// With threshold and amount both zero, the neighbour is no longer pushed down, so it is
		// lighter than at the start.
		assertTrue((go.getCurrent().getRGB(3, 2) & 0xFF) > neighbour);
	}

	@Test
	public void posterizeMapsBandsToLowestValue() throws Exception {
		GraphicsObject go = withFilter("Posterize", twoPixels());
		// slider 2: bands of 16
		assertEquals(0xFFC06010, go.getCurrent().getRGB(0, 0));
		// slider 3: bands of 24
		slide(0, 3);
		// Bands of 24 map 200, 100 and 30 to 192, 96 and 24.
		assertEquals(0xFFC06018, go.getCurrent().getRGB(0, 0));
		assertEquals(0x80, alpha(go.getCurrent(), 1, 0));
	}
}
