/*
 * Static helpers over MapBorder point lists that sum a feature's outline areas and turn one ring
 * into an Android Path.
 */
package app.map;

import android.graphics.Path;

import java.util.ArrayList;

public abstract class GeoMath {
	
	/**
	 * Adds each outline ring's absolute area and multiplies the sum by a fixed factor; one 10 by
	 * 10 square outline gives 100 × 1484.759 = 148475.9. Every ring adds, whatever its winding.
	 */
	public static float computeArea(Feature feature){
            
    	ArrayList outlines = feature.getOutlines();
    	feature.getPaths();
    	float area = 0f;
    
    	for(int geom=0; geom < outlines.size(); geom++)
        	area += ringArea((MapBorder)outlines.get(geom));
    		
    	return area * 1484.759f;
	}
	
	// shoelace formula over the ring's points
	private static float ringArea(MapBorder ring){
    		
    	float area = 0f;
    	int a = ring.points.size()-1;
    
    	for(int b=0; b < ring.points.size(); b++){
        
        	Point xy1 = (Point)ring.points.get(b);
        	Point xy2 = (Point)ring.points.get(a);
        
        	// For the square (0,0),(10,0),(10,10),(0,10) only the vertical edge at x = 10 gives a
        	// nonzero term, (10+10)*(0-10) = -200, which is halved to -100 and made 100.
        	area += (xy2.x + xy1.x) * (xy2.y - xy1.y);
        	a=b;
    	}
    	
    	area = area / 2.0f;
    
    	return Math.abs(area);
	}

	/**
	 * Points equal to the one before are skipped. An empty ring throws at get(0), which is caught,
	 * and an empty Path is returned.
	 */
	public static Path toPath(MapBorder ring){
    		
    	Path p = new Path();
    	
    	try{
    		
    		p.moveTo(((Point)ring.points.get(0)).x, ((Point)ring.points.get(0)).y);
        		
        	for(int i=1; i < ring.points.size(); i++){
        		if(((Point)ring.points.get(i)).x != ((Point)ring.points.get(i-1)).x || ((Point)ring.points.get(i)).y != ((Point)ring.points.get(i-1)).y)
        			p.lineTo(((Point)ring.points.get(i)).x, ((Point)ring.points.get(i)).y);
        	}
        	
        	// Closes back to the first point unless the last point is the first one.
        	if(((Point)ring.points.get(0)).x != ((Point)ring.points.get(ring.points.size()-1)).x || ((Point)ring.points.get(0)).y != ((Point)ring.points.get(ring.points.size()-1)).y)
        		p.lineTo(((Point)ring.points.get(0)).x, ((Point)ring.points.get(0)).y);
        }
		catch(Exception x){} 
    	
    	return p;
	}
	
}
