package com.baidu.mapapi.search.geocode;

/**
 * Stand-in for the map SDK's forward geocode answer (the geocoder is a server and is not served).
 * Its callers only receive it in OnGetGeoCoderResultListener and never ask for one; the stand-in
 * makes none.
 */
public class GeoCodeResult {
}
