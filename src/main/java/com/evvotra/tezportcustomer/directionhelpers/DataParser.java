/*
 * Turns a directions JSON response into point lists for drawing. parse walks routes, then each
 * route's legs, then each leg's steps, and hands every step's encoded polyline string to
 * decodePoly, which expands it into LatLng points. All points of one route are flattened in order
 * into one list of maps holding "lat" and "lng" as strings, with one such list per route.
 */
package com.evvotra.tezportcustomer.directionhelpers;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataParser {
    public List< List< HashMap< String,String > >> parse( JSONObject jObject ) {
        List< List< HashMap< String,String > >> routes = new ArrayList< List< HashMap< String,String > >>();
        // A parse failure stops all work. Routes finished before it are still returned, but the
        // route being built is dropped, because it is added only after all its legs are done.
        try {
            JSONArray jRoutes = jObject.getJSONArray( "routes" );
            for (int r = 0; r < jRoutes.length(); r++) {
                JSONArray jLegs = ( (JSONObject) jRoutes.get( r ) ).getJSONArray( "legs" );
                List path = new ArrayList< HashMap< String, String> >();
                for ( int j = 0; j < jLegs.length(); j++ ) {

                    JSONArray jSteps = ( (JSONObject) jLegs.get( j ) ).getJSONArray( "steps" );
                    for (int k = 0; k < jSteps.length(); k++ ) {
                        String polyline = (String)( (JSONObject)( (JSONObject)jSteps.get( k ) ).get( "polyline" ) ).get( "points" );
                        List< LatLng > list = decodePoly( polyline );
                        for (int l = 0; l < list.size(); l++ ) {
                            HashMap hm = new HashMap();
                            hm.put( "lat", Double.toString( list.get( l ).latitude ) );
                            hm.put( "lng", Double.toString( list.get( l ).longitude ) );
                            path.add( hm );
                        }
                    }
                }
                routes.add( path );
            }
        } catch ( JSONException e ) {
            e.printStackTrace();
        } catch (Exception e) {
        }
        return routes;
    }
    /**
     * Each point is two signed values, latitude then longitude, each a delta from the previous
     * point. A character minus 63 carries five bits, lowest chunk first, and a set 0x20 bit means
     * more chunks follow. A string that ends in the middle of a value makes charAt throw, and
     * parse's generic catch absorbs it.
     */
    private List< LatLng > decodePoly(String encoded ) {
        List< LatLng > poly = new ArrayList< LatLng >();
        int index = 0, len = encoded.length();
        int lat = 0, lng = 0;
        while ( index < len ) {
            int b, shift = 0, result = 0;
            do {
                b = encoded.charAt( index++ ) - 63;
                result |= ( b & 0x1f ) << shift;
                shift += 5;
            } while ( b >= 0x20 );
            // The low bit marks a negative value: result 3 gives ~1 = -2, and result 4 gives 2.
            int dlat = ( ( result & 1 ) != 0 ? ~( result >> 1) : ( result >> 1 ) );
            lat += dlat;
            shift = 0;
            result = 0;
            do {
                b = encoded.charAt( index++ ) - 63;
                result |= ( b & 0x1f ) << shift;
                shift += 5;
            } while ( b >= 0x20 );
            int dlng = ( ( result & 1 ) != 0 ? ~( result >> 1 ) : ( result >> 1 ) );
            lng += dlng;
            // The running totals are in units of 1E5 degrees, so 3850000 becomes 38.5.
            LatLng p = new LatLng( lat / 1E5, lng / 1E5 );
            poly.add( p );
        }
        return poly;
    }
}
