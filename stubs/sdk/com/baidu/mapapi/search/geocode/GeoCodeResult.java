// Stand-in for the Baidu map SDK: result of an address-to-position lookup (never made by this stand-in).
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
