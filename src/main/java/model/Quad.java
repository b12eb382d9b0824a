package model;

import java.util.List;

/**
 * Steps of a match's rounds (TripHelper's history rows) and the round number that goes with them:
 * what a round forward goes over, what a round back can undo, or what lies ahead.
 */
public class Quad {

	/**
	 * Raw list of Localization steps; what count means depends on which TripHelper loader built
	 * it.
	 */
	public List items;
	public int count;

	public Quad(List items, int count) {
		this.items = items;
		this.count = count;
	}
}
