/*
 * Sets a drawable resource as the view's background, not its image content.
 */
package com.ixsario.roucaishen.utils;

import android.widget.ImageView;

public class DefaultDisplayImage
{
	public static void DisplayImage(int drawableID, ImageView targetView)
	{
		targetView.setBackgroundResource(drawableID);
	}
}
