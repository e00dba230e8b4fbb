// Stand-in for the Tencent map renderer (com.tencent.mapsdk.raster.model): the app only holds a field of this type.
package com.tencent.mapsdk.raster.model;

public class Marker {
}
