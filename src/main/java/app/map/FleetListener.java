/*
 * Single-method callback delivering one fleet's feature, ship count, flags, angle, destination and
 * x,y position.
 */
package app.map;

public interface FleetListener
{
    public void onFleetUpdated(Feature feature, int shipCount, boolean isVisible, boolean isSelected, float angle, int group, long id, int skin, String destinationName, String destinationLabel, int x, int y);
}
