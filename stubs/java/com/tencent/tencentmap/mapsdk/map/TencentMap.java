// Stand-in for the Tencent map renderer (com.tencent.tencentmap.mapsdk.map): the app only holds a field of this type.
package com.tencent.tencentmap.mapsdk.map;

public class TencentMap {
}
