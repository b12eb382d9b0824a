/*
 * Single-method callback reporting an updated tile region with its grid position and sizes.
 */
package app.map;

public interface TileListener
{
    public void onTileUpdated(Region tile, int row, int col, int subSize, int index, int size);
}
