package sck.viewer.vstatic;

import com.nortaria.lib.dm.data.animation.DataAnimationEN;
import com.nortaria.lib.dm.data.animation.DataAnimationFS;

import java.awt.Color;
import java.awt.image.BufferedImage;

/**
 * A Viewer abstraction showing a graphic
 */
public interface IViewerImage {

	/**
	 * Display a specified animation flavor
	 */
	public void displayImage( DataAnimationEN pImage, int pFlavor);

	/**
	 * Display a specified animation flavor
	 */
	public void displayImage( DataAnimationFS pImage, int pFlavor );

	/**
	 * Display a BufferedImage
	 */
	public void displayImage( BufferedImage pImage );

	/**
	 * Display a plain image of a given color
	 */
	public void displayImage( Color pColor, int pWidth, int pHeight );

}
