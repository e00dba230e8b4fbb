// Stand-in for the Tencent map renderer (com.tencent.tencentmap.mapsdk.map; not rebuilt): instead of drawing
// map tiles, the view shows as text the map's centre and each marker's title with its coordinates.
package com.tencent.tencentmap.mapsdk.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MapView extends TextView {
	private final TencentMap map = new TencentMap(this);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TencentMap getMap() {
		return map;
	}
}
